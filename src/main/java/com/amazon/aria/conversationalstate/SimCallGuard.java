/*
 * Runs a SIM client action only when the client exists and its service is connected. It returns
 * true only if the action completed, and false if the call was skipped or failed with an
 * UndeclaredThrowableException.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.common.BaseClient;

import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * Pre-flight guard for SIM client API calls. Verifies liveness before
 * dispatch and swallows the {@link UndeclaredThrowableException} that fires when the service has
 * died mid-transaction.
 **/
public final class SimCallGuard {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * call.
     */
    private SimCallGuard(){}

    public static boolean call(@NonNull final String tag,
                                       @NonNull final String callName,
                                       final BaseClient client,
                                       @NonNull final Action2 call) {
        if (client == null) {
            Log.wtf(tag, "SIM call '" + callName + "' skipped: client is null.");
            return false;
        }

        if (!client.isRealServiceConnected()) {
            Log.e(tag, "SIM call '" + callName + "' skipped: SIM service is not connected (has died).");
            return false;
        }

        try {
            call.invoke();
            return true;
        } catch (UndeclaredThrowableException e) {
            Log.wtf(tag, "SIM call '" + callName + "' failed; service likely died mid-transaction.", e);
            return false;
        }
    }
}
