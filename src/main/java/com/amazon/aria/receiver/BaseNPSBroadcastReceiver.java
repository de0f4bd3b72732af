/*
 * Shared base for receivers, with one helper that copies an intent's "timeOut" extra into the
 * session configuration's counter.
 */
package com.amazon.aria.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;

public abstract class BaseNPSBroadcastReceiver extends BroadcastReceiver {
    public static void applyTimeoutFromIntent(Intent intent) {
        // A missing extra yields 0 and overwrites any earlier counter value; callers treat 0 as
        // invalid.
        int timeout = intent.getIntExtra("timeOut", 0);
        intent.getBooleanExtra("ScreenActivityFlag", false);
        ApplicationComponent applicationComponent = (ApplicationComponent) AriaGlobals.INSTANCE.component;
        applicationComponent.getCsmConfig().counter = timeout;
        applicationComponent.getCsmConfig();
    }
}
