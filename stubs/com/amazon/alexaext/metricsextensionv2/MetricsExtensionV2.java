// Stand-in for the extension framework's metrics v2 extension. A document registers with settings
// that name a destination; its IncrementCounter, StartTimer and StopTimer commands (parameter
// metricId, IncrementCounter also amount, any command also dimensions) publish metrics there, on
// the extension executor.
package com.amazon.alexaext.metricsextensionv2;

import android.os.SystemClock;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.ExtensionExecutor;
import com.amazon.alexaext.IExtension;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MetricsExtensionV2 implements IExtension {

    private final DestinationFactory mDestinationFactory;
    private final ExtensionExecutor mExecutor;
    private final Map<ActivityDescriptor, Destination> mDestinations = new ConcurrentHashMap<>();
    private final Map<String, Long> mTimerStarts = new ConcurrentHashMap<>();

    public MetricsExtensionV2(DestinationFactory destinationFactory, ExtensionExecutor executor) {
        mDestinationFactory = destinationFactory;
        mExecutor = executor;
    }

    protected String createRegistrationInternal(ActivityDescriptor activity, String request) {
        try {
            JSONObject settings = new JSONObject(request).optJSONObject("settings");
            Destination destination = settings == null ? null : mDestinationFactory.createDestination(settings);
            if (destination == null) {
                return registrationFailure("No valid destination in the settings");
            }
            mDestinations.put(activity, destination);
            return new JSONObject().put("method", "RegisterSuccess").put("version", "1.0")
                    .put("token", UUID.randomUUID().toString()).put("environment", new JSONObject()).toString();
        } catch (JSONException e) {
            return registrationFailure("Malformed registration request");
        }
    }

    protected boolean invokeCommandInternal(ActivityDescriptor activity, String command) {
        Destination destination = mDestinations.get(activity);
        if (destination == null) {
            return false;
        }
        JSONObject message;
        try {
            message = new JSONObject(command);
        } catch (JSONException e) {
            return false;
        }
        JSONObject payload = message.optJSONObject("payload");
        String metricId = payload == null ? "" : payload.optString("metricId");
        if (metricId.isEmpty()) {
            return false;
        }
        String timerKey = activity.getActivityId() + "/" + metricId;
        Metric metric;
        switch (message.optString("name")) {
            case "IncrementCounter":
                metric = new Metric(metricId, payload.optDouble("amount", 1), dimensions(payload));
                break;
            case "StartTimer":
                mTimerStarts.put(timerKey, SystemClock.elapsedRealtime());
                return true;
            case "StopTimer":
                Long start = mTimerStarts.remove(timerKey);
                if (start == null) {
                    return false;
                }
                metric = new Metric(metricId, SystemClock.elapsedRealtime() - start, dimensions(payload));
                break;
            default:
                return false;
        }
        mExecutor.execute(() -> destination.publish(metric));
        return true;
    }

    protected void onUnregisteredInternal(ActivityDescriptor activity) {
        mDestinations.remove(activity);
    }

    private static Map<String, String> dimensions(JSONObject payload) {
        Map<String, String> dimensions = new HashMap<>();
        JSONObject object = payload.optJSONObject("dimensions");
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                dimensions.put(key, object.optString(key));
            }
        }
        return dimensions;
    }

    private static String registrationFailure(String message) {
        try {
            return new JSONObject().put("method", "RegisterFailure").put("version", "1.0")
                    .put("code", 400).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
