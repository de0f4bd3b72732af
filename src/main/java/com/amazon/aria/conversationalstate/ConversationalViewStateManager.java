/*
 * Listens for window overlay state broadcasts: the constructor builds an OverlayStateReceiver
 * bound to this manager and registers it on the application context for one action. The manager
 * starts with an empty pendingStates set and registered set to false.
 */
package com.amazon.aria.conversationalstate;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import dagger.Lazy;

import java.util.Objects;

import java.util.HashSet;

import receivers.OverlayStateReceiver;

public final class ConversationalViewStateManager {
    public final Lazy overlayStateLazy;

    public ConversationalViewStateManager(Context applicationContext, Lazy overlayStateLazy) {
        this.registered = false;
        this.pendingStates = new HashSet<>();
        OverlayStateReceiver receiver = new OverlayStateReceiver(this, 2);
        // The receiver object is built before this check, but a null context still fails here
        // before any registration is attempted.
        Objects.requireNonNull(applicationContext, "applicationContext is marked non-null but is null");
        this.overlayStateLazy = overlayStateLazy;
        // Passing a permission string means Android delivers only broadcasts whose sender holds
        // that permission; the null scheduler runs onReceive on the main thread.
        applicationContext.registerReceiver(
            receiver,
            new IntentFilter("com.amazon.alexa.timeout.WINDOW_OVERLAY_STATE"),
            "com.amazon.alexa.timeout.permission.RECEIVE_WINDOW_OVERLAY_STATE",
            null
        );
        Log.i(TAG, "Registered ConversationalOverlayStateReceiver");
    }

    private static final String TAG = "ConversationalViewStateManager";
    public boolean registered;
    public final HashSet pendingStates;
}
