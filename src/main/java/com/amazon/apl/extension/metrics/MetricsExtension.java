/*
 * Turns document commands into calls on an ITelemetryProvider, acting as a local APL extension
 * that is also its own event callback. IncrementCounter, StartTimer and StopTimer events are
 * checked, then mapped to a metric id that the provider keys by a domain plus the command's
 * metricId. The domain is built from the applicationId and experienceId settings, so the
 * deprecated constructor or applySettings must set it before any event arrives. New ids are
 * created only up to a cap, and the cap is also published to documents through getEnvironment.
 */
package com.amazon.apl.extension.metrics;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.LegacyLocalExtension;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsExtension extends LegacyLocalExtension {

    /**
     * Every command definition is registered under this URI, and onExtensionEvent drops any event
     * whose source is not exactly equal to it.
     */
    public static final String URI = "aplext:metrics:10";

    private static final String TAG = "MetricsExtension";
    private static final String DEFAULT_APPLICATION_ID = "APL-Android-MetricsExtension";
    private static final String SETTING_APPLICATION_ID = "applicationId";
    private static final String SETTING_EXPERIENCE_ID = "experienceId";
    /**
     * Documents read the cap under this key from the map returned by getEnvironment.
     */
    private static final String ENVIRONMENT_MAX_METRIC_ID = "maxMetricIdAllowed";

    private String mApplicationId;
    private String mExperienceId;
    /**
     * Limits only ids this instance creates; names the provider already knows for the domain don't
     * count against it.
     */
    private int mMaxMetricIdAllowed = 25;
    /**
     * Counts create calls made by this instance; nothing resets it, not even applySettings
     * switching to another domain.
     */
    private int mMetricIdCounter;
    @NonNull
    private final ITelemetryProvider mTelemetryProvider;
    @NonNull
    private String mMetricDomain;

    @Deprecated
    public MetricsExtension(@NonNull final ITelemetryProvider telemetryProvider,
                            @Nullable final Map<String, Object> settings) {
        mTelemetryProvider = telemetryProvider;
        mApplicationId = getStringSetting(settings, SETTING_APPLICATION_ID, DEFAULT_APPLICATION_ID);
        mExperienceId = getStringSetting(settings, SETTING_EXPERIENCE_ID, "");
        mMetricDomain = TextUtils.isEmpty(mExperienceId) ?
                mApplicationId : mApplicationId + "." + mExperienceId;
    }

    /**
     * Leaves the domain unset, so applySettings has to run before events, or lookups go to the
     * provider with a null domain.
     */
    public MetricsExtension(@NonNull final ITelemetryProvider telemetryProvider) {
        mTelemetryProvider = telemetryProvider;
    }

    /**
     * The callers treat -1 as "not registered for this domain".
     */
    private int getMetricId(@NonNull final String metricName) {
        return mTelemetryProvider.getMetricId(mMetricDomain, metricName);
    }

    /**
     * Looks the name up first and creates only when it is unknown and below the cap; e.g. with cap
     * 25 and 25 ids already created, an unknown name returns -1 without a create call, and that -1
     * is what the caller passes to the provider.
     */
    private int getOrCreateMetricId(@NonNull final String metricName,
                                    ITelemetryProvider.Type metricType) {
        int metricId = getMetricId(metricName);
        if (metricId == -1) {
            if (mMetricIdCounter < mMaxMetricIdAllowed) {
                metricId = mTelemetryProvider.createMetricId(
                        mMetricDomain, metricName, metricType);
                // Counted per create call, whatever id the provider hands back.
                mMetricIdCounter++;
            }
        }
        return metricId;
    }

    /**
     * Yields null when the key is absent or the value is not of the asked type, since the failed
     * cast is caught; e.g. an amount arriving as a Long or Double is not an Integer, so it reads
     * as null.
     */
    @Nullable
    private <T> T getPropertyValue(Map<String, Object> properties, String key,
                                   Class<T> type) {
        try {
            Object value = properties.get(key);
            if (value == null) {
                return null;
            }
            return type.cast(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to the default when the map is null or empty, the key is missing, or the value is
     * not a String, e.g. a numeric applicationId.
     */
    @NonNull
    private String getStringSetting(@Nullable Map<String, Object> settings,
                                    @NonNull final String key,
                                    @NonNull final String defaultValue) {
        String returnValue = defaultValue;
        if (settings != null && !settings.isEmpty()) {
            Object settingValue = settings.get(key);
            if (settingValue != null && settingValue instanceof String) {
                returnValue = (String) settingValue;
            }
        }
        return returnValue;
    }

    /**
     * The amount is passed on unchecked, so zero or negative values reach the provider.
     */
    private void incrementCounter(@NonNull final String metricName, final int amount) {
        int metricId = getOrCreateMetricId(metricName, ITelemetryProvider.Type.COUNTER);
        mTelemetryProvider.incrementCount(metricId, amount);
    }

    private void startTimer(@NonNull final String metricName) {
        int metricId = getOrCreateMetricId(metricName, ITelemetryProvider.Type.TIMER);
        mTelemetryProvider.startTimer(metricId);
    }

    /**
     * Only looks the id up and never creates one, so stopping never uses up the cap.
     */
    private void stopTimer(@NonNull final String metricName) {
        int metricId = getMetricId(metricName);
        if (metricId == -1) {
            // This timer wasn't started yet so we can't stop!
            return;
        }
        mTelemetryProvider.stopTimer(metricId);
    }

    /**
     * Keys missing from these settings reset to the defaults instead of keeping earlier values;
     * the created-id counter is left alone.
     */
    @Override
    public void applySettings(Map<String, Object> settings) {
        mApplicationId = getStringSetting(settings, SETTING_APPLICATION_ID, DEFAULT_APPLICATION_ID);
        mExperienceId = getStringSetting(settings, SETTING_EXPERIENCE_ID, "");
        mMetricDomain = TextUtils.isEmpty(mExperienceId) ?
                mApplicationId : mApplicationId + "." + mExperienceId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    @NonNull
    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        // metricId is required on every command; amount is optional with default 1, and all three
        // may run in fast mode.
        final ArrayList<ExtensionCommandDefinition> extensionCommandDefinitions = new ArrayList<>();
        extensionCommandDefinitions.add(new ExtensionCommandDefinition(URI, "IncrementCounter")
                .allowFastMode(true)
                .property("metricId", "", true)
                .property("amount", 1, false));

        extensionCommandDefinitions.add(new ExtensionCommandDefinition(URI, "StartTimer")
                .allowFastMode(true)
                .property("metricId", "", true));

        extensionCommandDefinitions.add(new ExtensionCommandDefinition(URI, "StopTimer")
                .allowFastMode(true)
                .property("metricId", "", true));

        return extensionCommandDefinitions;
    }

    @Nullable
    @Override
    public Object getEnvironment() {
        // Reads the cap at call time, so setMaxMetricIdAllowed must come earlier for documents to
        // see a new value.
        Map<String, Object> environment = new HashMap<>();
        environment.put(ENVIRONMENT_MAX_METRIC_ID, mMaxMetricIdAllowed);
        return environment;
    }

    @Override
    @NonNull
    public List<ExtensionEventHandler> getEventHandlers() {
        return Collections.emptyList();
    }

    public String getExperienceId() {
        return mExperienceId;
    }

    @NonNull
    @Override
    public String getUri() {
        return URI;
    }

    @Override
    public IExtensionEventCallback getCallback() {
        return this;
    }

    @Override
    public void onExtensionEvent(String name, String source,
                                 Map<String, Object> resources,
                                 Map<String, Object> properties,
                                 IExtensionEventCallback.IExtensionEventCallbackResult eventCallbackResult) {
        // Checks run in order (name, source URI, non-empty properties, non-empty String metricId)
        // and any failure logs and drops the event.
        if (TextUtils.isEmpty(name)) {
            Log.wtf(TAG, "Extension event has no name!");
            return;
        }

        if (TextUtils.isEmpty(source) || !URI.equals(source)) {
            Log.wtf(TAG, "Extension event has uri: " + source + ", but expected: " + URI);
            return;
        }

        if (properties == null || properties.isEmpty()) {
            Log.wtf(TAG, "Extension event has no properties!");
            return;
        }

        String metricId = getPropertyValue(properties, "metricId", String.class);
        if (TextUtils.isEmpty(metricId)) {
            Log.wtf(TAG, "For command: " + name + ", required \"name\" property is missing!");
            return;
        }

        // Names other than the three defined commands are ignored.
        switch (name) {
            case "IncrementCounter":
                // A missing or non-Integer amount falls back to 1, e.g. amount 3 adds 3 while
                // amount "3" adds 1.
                final Integer countAmount = getPropertyValue(properties, "amount", Integer.class);
                incrementCounter(metricId, countAmount != null ? countAmount : 1);
                break;
            case "StartTimer":
                startTimer(metricId);
                break;
            case "StopTimer":
                stopTimer(metricId);
                break;
            default:
                break;
        }
    }

    /**
     * Affects only later creations; lowering it below the count already created stops new ids,
     * while existing ones keep working.
     */
    public void setMaxMetricIdAllowed(int maxMetricIdAllowed) {
        mMaxMetricIdAllowed = maxMetricIdAllowed;
    }
}
