package com.amazon.aria.intent;

import android.content.Intent;

/** Holds a stashed intent and its timestamp. */
public final class StashedIntent {
    public final Intent intent;
    /**
     * Stored as the caller gives it. Nothing in this class reads or checks it.
     */
    public final long stashedAtMillis;

    public StashedIntent(Intent intent, long stashedAtMillis) {
        this.intent = intent;
        this.stashedAtMillis = stashedAtMillis;
    }
}
