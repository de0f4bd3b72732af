/*
 * Once an event sent through the SIM has an event id, records a "UserEventSent" time sequence
 * entry for it. The entry uses the stored send timestamp, the emitter's app name as actor, the
 * event id as segment and the stored metadata, and goes out through the controller's TsbEmitter.
 * optAVSEventResult returns true, and the plain onResult callback does nothing.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.event.AVSEventResult;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.ExtensibleEventStatusCallback;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Callback for an event sent through the SIM. Records a "UserEventSent" time sequence entry
 * for the event id passed to {@link #onResultWithEventId}.
 */
public final class SimEventCallback extends ExtensibleEventStatusCallback {

    public final SimController controller;
    /**
     * Entries are read as String keys mapped to String values; a value of another type throws
     * ClassCastException, which the catch below logs.
     */
    public final HashMap metadata;
    public final long timestampMillis;

    public SimEventCallback(final SimController controller, final long timestampMillis, final HashMap metadata) {
        super();
        this.timestampMillis = timestampMillis;
        this.metadata = metadata;
        this.controller = controller;
    }

    @Override
    public void onResultWithEventId(final AVSEventResult result, final String eventId) {
        // A null or empty id would leave the entry without a segment id, so nothing is recorded.
        if (TextUtils.isEmpty(eventId)) {
            Log.w("SimController", "onResultWithEventId returned empty eventId; skipping TSB datapoint");
            return;
        }
        TsbEmitter emitter = controller.tsbEmitter;
        // Without permission, the event is skipped with no log.
        if (emitter.hasPermission) {
            try {
                TimeSequenceEntry.BaseBuilder builder = new TimeSequenceInstanceEntry.Builder()
                        .name("UserEventSent").actor(emitter.appName).segmentId(eventId).timestamp(timestampMillis);
                // Only non-empty metadata values are attached to the entry
                for (Map.Entry entry : (Set<Map.Entry>) metadata.entrySet()) {
                    String value = (String) entry.getValue();
                    if (entry.getKey() != null && value != null && !value.isEmpty()) {
                        builder.withMetadata((String) entry.getKey(), value);
                    }
                }
                emitter.client.submitEntry(builder.build());
            } catch (Exception e) {
                Log.w("TSBEmitter", "Failed to submit TSB entry UserEventSent/" + eventId, e);
            }
        }
    }

    @Override
    public boolean optAVSEventResult() {
        return true;
    }

    @Override
    public void onResult(final EventResult result) {
    }
}
