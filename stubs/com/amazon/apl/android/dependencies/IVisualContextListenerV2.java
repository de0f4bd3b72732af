// Stand-in for the view library's IVisualContextListenerV2.
package com.amazon.apl.android.dependencies;

public interface IVisualContextListenerV2 {
}
