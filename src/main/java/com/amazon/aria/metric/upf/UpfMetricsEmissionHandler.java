/*
 * Submits user-perceived-fatal metric entries through a lazily obtained client after validating
 * arguments. Emission is skipped on TV devices or when the emit permission is missing, and the
 * permission result is cached in a static field shared by every instance. Each entry combines the
 * interaction type, an event id taken from the intent and the domain name with the app name and
 * the version name read from shared preferences. Submission failures are caught and logged rather
 * than passed to callers.
 */
package com.amazon.aria.metric.upf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.aria.device.DeviceProperties;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.InternalServiceClient;

import dagger.Lazy;

import g2.e_2;
import g2.g_2;
import g2.k_2;

import java.util.Objects;

import com.amazon.aria.prefs.SharedPrefsWrapper;

public final class UpfMetricsEmissionHandler {
    private static final String TAG = "UPFMetricsEmissionHandler";

    private static final String APP_NAME = "Aria";

    /**
     * Null means the permission has not been checked yet; hasEmitPermission fills it on first use.
     */
    public static Boolean permissionCache = null;
    public static final k_2 appNameKey;

    static {
        Object[] names = {"Aria"};
        for (int i = 0; i < 1; i++) {
            e_2 base = g_2.g;
            if (names[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        e_2 base = g_2.g;
        appNameKey = new k_2(names, 1);
    }

    /**
     * Held as a Lazy so the client is created only when an entry actually reaches submission, not
     * when the handler is built.
     */
    public final Lazy<InternalServiceClient> clientProvider;

    public final Context context;

    public final SharedPrefsWrapper prefs;

    public UpfMetricsEmissionHandler(Lazy<InternalServiceClient> client, Context context, SharedPrefsWrapper prefs) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        clientProvider = client;
        this.context = context;
        this.prefs = prefs;
    }

    public final boolean hasEmitPermission() {
        // The package manager is queried only while the cache is null; after that the stored value
        // is returned without another query.
        if (permissionCache == null) {
            permissionCache = context.getPackageManager()
                    .checkPermission("com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES", context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return permissionCache;
    }

    public final void emit(String description, Intent intent,
                     UserPerceivedFatalsMetricEntry.MetricType metricType,
                     UserPerceivedFatalsInteraction.InteractionType interactionType,
                     String domainNameDetails) {
        Objects.requireNonNull(description, "description is marked non-null but is null");
        Objects.requireNonNull(metricType, "metricType is marked non-null but is null");
        Objects.requireNonNull(interactionType, "interactionType is marked non-null but is null");
        Objects.requireNonNull(domainNameDetails, "domainNameDetails is marked non-null but is null");
        // The TV check comes first, so on TV devices the permission is never queried.
        boolean shouldSkipEmission = DeviceProperties.isTvDevice(context) ||
                !hasEmitPermission();
        if (shouldSkipEmission) {
            return;
        }


        try {
            String eventId = "";
            // A missing intent or a missing event_id extra leaves the event id as an empty string
            // rather than null.
            if (intent != null && intent.getStringExtra("event_id") != null) {
                eventId = intent.getStringExtra("event_id");
            }
            UserPerceivedFatalsInteraction userPerceivedFatalsInteraction = new UserPerceivedFatalsInteraction(interactionType, eventId, domainNameDetails);
            UserPerceivedFatalsMetricEntry metricEntry = new UserPerceivedFatalsMetricEntry(metricType, userPerceivedFatalsInteraction, APP_NAME, description, prefs.getVersionName());

            // The first get() on the Lazy creates the client; any exception from creating it or
            // from submission is caught below.
            clientProvider.get().submitEntry(metricEntry);

            String userInteractionId = metricEntry.getInteraction().getId();
            String metricTypeName = metricType.toString();
        } catch (Exception e) {
            Log.wtf(TAG, "Unable to submit the UPF", e);
        }
    }

}
