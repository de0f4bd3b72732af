// Stand-in for the view library's IAPLViewPresenter: the side of an APLLayout that documents and
// their components talk to.
package com.amazon.apl.android;

import android.view.View;

public interface IAPLViewPresenter {
    /** The listener hears the lifecycle of every document shown in this layout. */
    void addDocumentLifecycleListener(IDocumentLifecycleListener listener);

    void loadBackground(Content.DocumentBackground background);

    APLOptions.RiveRendererType getRiveRendererType();

    /** The view wants a layout pass on the next frame. */
    void requestLayoutFor(View view);

    void clearLayoutRequestFor(View view);
}
