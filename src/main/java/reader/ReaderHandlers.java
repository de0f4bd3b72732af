// The data-format library's default reader handler, which the program's merged CallbackHub
// provides.
package reader;

import app.latency.CallbackHub;

public final class ReaderHandlers {
    public static final CallbackHub DEFAULT_HANDLER = new CallbackHub(7);

    private ReaderHandlers() {
    }
}
