// Stand-in for the developer-tools library's IAPLView: a document view the tools drive.
package com.amazon.apl.devtools.views;

public interface IAPLView {
    void clearMotionEvents();
}
