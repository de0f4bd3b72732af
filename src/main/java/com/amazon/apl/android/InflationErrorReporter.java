/*
 * Forwards every inflation error it receives, unchanged, to APLController.Builder.a.
 */
package com.amazon.apl.android;

public final class InflationErrorReporter implements IAPLController.InflationErrorCallback {

    @Override
    public final void onError(Exception e) {
        APLController.Builder.a(e);
    }
}
