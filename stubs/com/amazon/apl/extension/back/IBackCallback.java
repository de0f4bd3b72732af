// Stand-in for the view library's IBackCallback: the app shows the document the back stack goes
// back to.
package com.amazon.apl.extension.back;

public interface IBackCallback {
    void goBack(BackStackDocument document);
}
