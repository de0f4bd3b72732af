/*
 * Provides a static attach method that ignores the given callback.
 */
package com.amazon.apl.android.views;

public abstract class RiveEventCallbackHelper {
    public static void attachRiveEventCallback(APLRiveAnimationView.RiveEventCallback callback) {}
}
