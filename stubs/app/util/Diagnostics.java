// Stand-in for an animation library's (Lottie) debug logger.
package app.util;

import android.util.Log;

public final class Diagnostics {
    private Diagnostics() {
    }

    public static void trace() {
    }

    public static void warn(String message) {
        Log.w("LOTTIE", message);
    }
}
