// Stand-in for the Rive runtime's CDNAssetLoader; only its download-error callback is named by the app.
package app.rive.runtime.kotlin.core;

import android.util.Log;

public class CDNAssetLoader {
    private static final String TAG = "CDNAssetLoader";

    /** Called when an asset could not be downloaded from the CDN: logs the failure. */
    public static void a(CDNAssetLoader loader, Throwable error) {
        Log.e(TAG, "Unable to download asset for " + loader, error);
    }
}
