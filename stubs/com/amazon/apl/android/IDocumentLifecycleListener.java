// Stand-in for the view library's IDocumentLifecycleListener: hears a document rendered, displayed,
// paused, resumed and finished, in that order. Each method does nothing unless overridden.
package com.amazon.apl.android;

public interface IDocumentLifecycleListener {
    default void onDocumentRender(RootContext rootContext) {
    }

    default void onDocumentDisplayed() {
    }

    /** The document is on screen since this time (SystemClock.elapsedRealtime). */
    default void onDocumentDisplayed(long displayedTime) {
        onDocumentDisplayed();
    }

    default void onDocumentPaused() {
    }

    default void onDocumentResumed() {
    }

    default void onDocumentFinish() {
    }
}
