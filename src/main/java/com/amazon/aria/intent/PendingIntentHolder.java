package com.amazon.aria.intent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import amazon.speech.simclient.directive.SimClientUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds stashed intents keyed by an id that is passed in a forwarded intent, so the receiver can
 * restore the original intent.
 */
public final class PendingIntentHolder {

    /**
     * This map is static, so it lives only as long as the process. After process death every key
     * misses and restore returns null.
     */
    public static final ConcurrentHashMap<String, StashedIntent> pendingIntents =
            new ConcurrentHashMap<>();

    public static final String LOG_TAG = "PendingIntentHolder";

    /**
     * Restores a stashed intent using the ID from the received intent.
     *
     * @param receivedIntent The intent containing the pending intent key extra
     * @return The restored intent with any extras from receivedIntent merged in, or null if not
     *     found
     */
    public static Intent restore(Intent receivedIntent) {
        Objects.requireNonNull(receivedIntent, "receivedIntent is marked non-null but is null");

        // An intent without this extra returns null and leaves the map untouched.
        String intentId = receivedIntent.getStringExtra("com.amazon.aria.PENDING_INTENT_KEY");
        if (intentId == null) {
            return null;
        }

        // The entry is removed rather than read, so each stash restores at most once. A second
        // restore with the same id returns null.
        StashedIntent stashed = pendingIntents.remove(intentId);
        Intent restored;
        if (stashed == null) {
            SimClientUtils.logWarning(
                    "No stashed intent found for key: ",
                    intentId,
                    ". Activity may have been restored after process death.",
                    LOG_TAG);
            restored = null;
        } else {
            restored = stashed.intent;
        }

        if (restored == null) {
            Log.w(
                    LOG_TAG,
                    "Could not restore stashed intent. Recovery path will handle.");
            return null;
        }

        // Merge the extras of receivedIntent, without the pending intent key, into the restored
        // intent; extras already present in the restored intent take precedence.
        if (receivedIntent.getExtras() != null) {
            // This copy lets the key be removed without changing the extras of receivedIntent.
            Bundle receivedIntentExtras = new Bundle(receivedIntent.getExtras());
            receivedIntentExtras.remove("com.amazon.aria.PENDING_INTENT_KEY");
            Bundle mergedExtras = new Bundle(receivedIntentExtras);
            if (restored.getExtras() != null) {
                mergedExtras.putAll(restored.getExtras());
            }
            // Example: received {a=1, key=id} and restored {a=2, b=3} give {a=2, b=3}. The stashed
            // Intent object itself is modified and returned.
            restored.replaceExtras(mergedExtras);
        }

        return restored;
    }

    private PendingIntentHolder() {}
}
