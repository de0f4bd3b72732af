/*
 * Turns an EventLog into a broadcast Intent with the METRICS_COLLECTED_MUSIC action. The Intent
 * carries the log's name, sequence id, presentation session id, metadata and a JSON string of its
 * timestamped events. It is sent through BroadcastHelper with the DOMAIN_METRICS_BROADCAST
 * permission. The constructor and broadcastMetrics both throw NullPointerException on null input.
 */
package com.amazon.aria;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.aria.payload.EventLog;
import com.amazon.aria.payload.TimestampedEvent;
import com.amazon.aria.utils.BroadcastHelper;

import runtime.DomainMetrics;

import java.util.Objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DomainMetricsBroadcaster {
    public final Context context;

    public DomainMetricsBroadcaster(Context context) {
        Objects.requireNonNull(context, "context is marked " +
                "non-null but is null");
        this.context = context;
    }

    public void broadcastMetrics(EventLog domainMetricPayload) {
        Objects.requireNonNull(domainMetricPayload, "domainMetricPayload is marked " +
                "non-null but is null");
        final Intent intent = new Intent("com.amazon.aria.action.METRICS_COLLECTED_MUSIC");
        intent.putExtra("name", domainMetricPayload.name);
        intent.putExtra("sequenceId", domainMetricPayload.sequenceId);
        intent.putExtra("presentationSessionId", domainMetricPayload.presentationSessionId);
        DomainMetrics events = domainMetricPayload.events;
        String payload;
        try {
            // serialize the recorded events as {"payload": [{"name", "timestamp"}, ...]}
            JSONArray array = new JSONArray();
            // events.items is cast to ArrayList and each entry to TimestampedEvent, so any other
            // element type throws ClassCastException, which is not caught here.
            ArrayList entries = (ArrayList) events.items;
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                TimestampedEvent event = (TimestampedEvent) entries.get(i);
                JSONObject object = new JSONObject();
                object.put("name", event.name);
                object.put("timestamp", event.timestamp);
                array.put(object);
            }
            // With no events the payload is {"payload":[]}.
            payload = new JSONObject().put("payload", array).toString();
        } catch (JSONException e) {
            Log.e("DomainMetricsPayload", "Exception occured while creating domain metrics json.", e);
            // On a JSON failure the payload extra is null, but the broadcast is still sent with
            // the other extras.
            payload = null;
        }
        intent.putExtra("payload", payload);
        intent.putExtra("metadata", domainMetricPayload.metadata);
        // The permission string is passed with the broadcast, so only receivers holding it should
        // get the Intent.
        BroadcastHelper.getInstance(context).broadcast(intent, "com.amazon.aria.permission.DOMAIN_METRICS_BROADCAST");
    }
}
