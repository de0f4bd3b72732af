/*
 * Runnable that keeps only an integer code, chosen by the constructor used: the caller's own code,
 * 3 for the constructor taking a result and data, or 1 for the navigation-extras one. Running it
 * does nothing.
 */
package browser.tabs;

import android.net.Uri;
import android.os.Bundle;

public final class ActionTask implements Runnable {
    public final int code;

    public ActionTask(WebFlowCallback host, String action, Bundle extras, int code) {
        this.code = code;
    }

    public ActionTask(WebFlowCallback host, int resultCode, Uri data, boolean offlineAccess, Bundle extras) {
        code = 3;
    }

    public ActionTask(WebFlowCallback host, Bundle navigationExtras) {
        code = 1;
    }

    @Override
    public final void run() {
    }

    private final void stepOne() {

    }

    private final void stepTwo() {

    }

    private final void stepThree() {

    }

    private final void stepFour() {

    }
}
