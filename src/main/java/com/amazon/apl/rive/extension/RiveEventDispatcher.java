package com.amazon.apl.rive.extension;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.amazon.alexaext.ActivityDescriptor;

import lombok.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and dispatches APL extension Event messages for RiveAnimation.
 *
 * <p>All {@code fire*} and {@link #sendCommandResult} methods are annotated
 * {@link MainThread} and are meant to be called from the Android UI thread.
 *
 * <p>Event envelope format:
 * <pre>{@code
 * {
 *   "method":     "Event",
 *   "version":    "1.0",
 *   "target":     "aplext:riveanimation:10",
 *   "name":       "OnLoad",          // "On" + handlerName
 *   "resourceId": "rive1",
 *   "payload":    { ... }            // omitted when absent
 * }
 * }</pre>
 */
public class RiveEventDispatcher {

    private static final String TAG = "RiveEventDispatcher";

    /**
     * Sends a serialized event JSON string to APL.
     */
    public interface EventSender {
        void send(@NonNull String eventJson);
    }

    /**
     * Sends a result for a command.
     */
    public interface CommandResultSender {
        void send(@NonNull ActivityDescriptor activity, @NonNull String resultJson);
    }

    private final EventSender mSender;

    public RiveEventDispatcher(@NonNull EventSender sender) {
        mSender = sender;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Fires an animation Event named "On" + {@code handlerName} to the APL client
     * for the resource with id {@code resourceId}.
     *
     * @param resourceId resourceId of the resource the animation belongs to.
     * @param handlerName handler name, prefixed with "On" to form the event name.
     * @param animationName name of the animation.
     * @param animationType type of the animation.
     */
    @MainThread
    public void fireAnimationEvent(@NonNull String resourceId, @NonNull String handlerName, @NonNull String animationName, @NonNull String animationType) {
        try {
            JSONObject event = buildBaseEvent(resourceId, handlerName);
            final JSONObject payload = new JSONObject();
            payload.put("animationName", animationName);
            payload.put("animationType", animationType);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireAnimationEvent failed: " + handlerName, e);
        }
    }

    /**
     * Generic event dispatcher — fires any event by handler name.
     *
     * @param resourceId  resourceId of the RiveAnimation (e.g. "rive1").
     * @param handlerName handler name, e.g. "Load"; sent as "On" + handlerName.
     * @param payload     optional payload; may be {@code null}.
     */
    @MainThread
    public void fireEvent(@NonNull String resourceId,
                          @NonNull String handlerName,
                          @Nullable JSONObject payload) {
        try {
            JSONObject event = buildBaseEvent(resourceId, handlerName);
            if (payload != null) {
                event.put("payload", payload);
            }
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireEvent failed: " + handlerName, e);
        }
    }

    /**
     * Fires an OnBind Event to the APL client.
     *
     * @param resourceId resourceId of the RiveAnimation (e.g. "rive1").
     * @param vmName     name of the ViewModel the VMI was created from.
     * @param vmiName    name of the ViewModelInstance.
     */
    @MainThread
    public void fireOnBind(@NonNull String resourceId,
                           @NonNull String vmName,
                           @NonNull String vmiName) {
        try {
            JSONObject event = buildBaseEvent(resourceId, "Bind");
            final JSONObject payload = new JSONObject();
            payload.put("vmName", vmName);
            payload.put("vmiName", vmiName);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireOnBind failed", e);
        }
    }

    /**
     * Fires an OnVMIPropertyChange Event to the APL client. Carries the name, type,
     * and new value of the VMI property whose value changed.
     *
     * @param resourceId  resourceId of the resource that changed (e.g. "rive1").
     * @param property    name of the property.
     * @param type        type of property.
     * @param value       new value.
     */
    @MainThread
    public void fireOnVMIPropertyChange(@NonNull String resourceId,
                                        @NonNull String property,
                                        @NonNull String type,
                                        @Nullable Object value) {
        try {
            JSONObject event = buildBaseEvent(resourceId, "VMIPropertyChange");
            final JSONObject payload = new JSONObject();
            payload.put("property", property);
            payload.put("type", type);
            payload.put("value", value != null ? value : JSONObject.NULL);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireOnVMIPropertyChange failed", e);
        }
    }

    /**
     * Fires an OnVMIPropertyReceive Event to the APL client. Carries the name, type,
     * and value of the VMI property that was received.
     *
     * @param resourceId  resourceId of the RiveAnimation (e.g. "rive1").
     * @param property    name of the property.
     * @param type        type of property received.
     * @param value       value received.
     */
    @MainThread
    public void fireOnVMIPropertyReceive(@NonNull String resourceId,
                           @NonNull String property,
                           @NonNull String type,
                           @Nullable Object value) {
        try {
            JSONObject event = buildBaseEvent(resourceId, "VMIPropertyReceive");
            final JSONObject payload = new JSONObject();
            payload.put("property", property);
            payload.put("type", type);
            payload.put("value", value != null ? value : JSONObject.NULL);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireOnVMIPropertyReceive failed", e);
        }
    }

    /**
     * Fires an OnLoad Event to the APL client.
     *
     * @param resourceId  resourceId of the RiveAnimation (e.g. "rive1").
     * @param artboards   JSONArray of artboard name strings, e.g. ["artboard1", ...].
     * @param viewModels  JSONArray of view model name strings, e.g. ["vm1", ...].
     */
    @MainThread
    public void fireOnLoad(@NonNull String resourceId,
                           @NonNull JSONArray artboards,
                           @NonNull JSONArray viewModels) {
        try {
            JSONObject event = buildBaseEvent(resourceId, "Load");
            final JSONObject payload = new JSONObject();
            payload.put("artboards", artboards);
            payload.put("viewModels", viewModels);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireOnLoad failed", e);
        }
    }

    /**
     * Fires a LoadFail Event to the APL client for the RiveAnimation with
     * the given {@code resourceId}, and error message.
     *
     * @param resourceId   resourceId of the RiveAnimation whose load failed (e.g. "rive1").
     * @param message      human-readable error message.
     * @param errorCode    numeric error code, if available.
     */
    @MainThread
    public void fireOnLoadFail(@NonNull String resourceId, @Nullable String message, int errorCode) {
        try {
            JSONObject event = buildBaseEvent(resourceId, "LoadFail");
            JSONObject payload = new JSONObject();
            payload.put("error", message != null ? message : "Unknown error");
            payload.put("errorCode", errorCode);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireOnLoadFail failed", e);
        }
    }

    /**
     * Fires an Error Event to APL for the resource with id {@code resourceId}.
     *
     * @param resourceId resourceId of resource for which the error occurred, e.g. "rive1".
     * @param message    human-readable error description; may be {@code null}.
     * @param code       numeric error code, if available.
     */
    @MainThread
    public void fireErrorEvent(@NonNull String resourceId, @Nullable String message, int code) {
        try {
            JSONObject event = buildBaseEvent(resourceId, "Error");
            JSONObject payload = new JSONObject();
            payload.put("error", message != null ? message : "Unknown error");
            payload.put("errorCode", code);
            event.put("payload", payload);
            mSender.send(event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "fireErrorEvent failed", e);
        }
    }

    /**
     * Sends a CommandSuccess result back to APL for a Command.
     *
     * @param activity     the ActivityDescriptor the command belongs to.
     * @param resultSender sender used to deliver the result.
     * @param id           the command id.
     */
    @MainThread
    public void sendCommandResult(@NonNull ActivityDescriptor activity, @NonNull CommandResultSender resultSender, int id) {
        try {
            JSONObject result = new JSONObject();
            result.put("method", "CommandSuccess");
            result.put("version", "1.0");
            result.put("id", id);
            result.put("resultCode", 0);
            resultSender.send(activity, result.toString());
        } catch (JSONException e) {
            Log.e(TAG, "sendCommandResult failed", e);
            resultSender.send(activity, "{}");
        }
    }

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    private JSONObject buildBaseEvent(@NonNull String resourceId, @NonNull String handlerName)
            throws JSONException {
        JSONObject event = new JSONObject();
        event.put("method", "Event");
        event.put("version", "1.0");
        event.put("target", "aplext:riveanimation:10");
        event.put("name", "On".concat(handlerName));
        event.put("resourceId", resourceId);
        return event;
    }

}
