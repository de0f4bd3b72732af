// Stand-in for the view library's OpenURLEvent: the engine's event for a document's command; the stand-in renderer answers commands
// itself, so these compiled tasks do not run.
package com.amazon.apl.android.events;

public class OpenURLEvent {
    public static void b(OpenURLEvent event, boolean value) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }

    public static void c(OpenURLEvent event, boolean result) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
