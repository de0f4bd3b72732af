// Stand-in for the view library's ExtensionEvent: the engine's event for a document's command; the stand-in renderer answers commands
// itself, so these compiled tasks do not run.
package com.amazon.apl.android.events;

public class ExtensionEvent {
    public static void b(ExtensionEvent event, boolean value) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }

    public static void c(ExtensionEvent event, boolean result) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
