// Stand-in for the view library's LegacyLocalExtensionProxy: lets a legacy extension
// (providers.IExtension) be registered like any local extension. Registration applies the
// document's settings and answers with the extension's environment, commands, events and live
// data; a command goes to the extension's callback and is answered when it reports its result; the
// extension's events and live-data changes go back to the registered documents.
package com.amazon.apl.android;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.IExtension;
import com.amazon.alexaext.LocalExtensionProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Wraps a legacy extension in an Adapter so the base proxy can register it like a local extension.
 * When the wrapped extension is an ILegacyLocalExtension, it is initialized once per proxy with
 * callbacks bound to this proxy, and it is given the request's settings on every registration; a
 * request that does not parse gets a RegisterFailure with code 400. The Adapter answers a
 * registration with a fresh token, the extension's environment and a schema listing its command
 * names, event names and live data. A command must name a known definition and carry its required
 * properties. It is then filled with defaults and handed to the extension's callback. The outcome
 * the callback reports becomes a CommandSuccess or CommandFailure for that command's id.
 */
public class LegacyLocalExtensionProxy extends LocalExtensionProxy {

    private final com.amazon.apl.android.providers.IExtension mExtension;
    private boolean mInitialized;

    public LegacyLocalExtensionProxy(com.amazon.apl.android.providers.IExtension extension) {
        super(new Adapter(extension));
        mExtension = extension;
    }

    @Override
    public String requestRegistration(ActivityDescriptor activity, String request, ActivityListener listener) {
        if (mExtension instanceof ILegacyLocalExtension) {
            ILegacyLocalExtension local = (ILegacyLocalExtension) mExtension;
            synchronized (this) {
                if (!mInitialized) {
                    ExtensionEventCallbackAdapter callbacks = new ExtensionEventCallbackAdapter(this);
                    mInitialized = local.initialize(callbacks, callbacks);
                }
            }
            try {
                JSONObject settings = new JSONObject(request).optJSONObject("settings");
                local.applySettings(settings == null ? new HashMap<>() : toMap(settings));
            } catch (JSONException e) {
                return failure("Malformed registration request");
            }
        }
        return super.requestRegistration(activity, request, listener);
    }

    /** An event of the extension, sent to every document registered for it. */
    public boolean sendExtensionEvent(String name, Map event) {
        try {
            JSONObject message = new JSONObject().put("method", "Event").put("version", "1.0")
                    .put("target", mExtension.getUri()).put("name", name)
                    .put("payload", event == null ? new JSONObject() : JSONObject.wrap(event));
            return sendExtensionEvent(mExtension.getUri(), message.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean handleLiveDataUpdate(LegacyLocalExtensionProxy proxy, String uri, String liveDataUpdate) {
        return proxy.sendLiveDataUpdate(uri, liveDataUpdate);
    }

    static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(object.opt(key)));
        }
        return map;
    }

    static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String failure(String message) {
        try {
            return new JSONObject().put("method", "RegisterFailure").put("version", "1.0").put("code", 400)
                    .put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The legacy extension seen as an extension-framework extension. */
    private static final class Adapter implements IExtension {
        private final com.amazon.apl.android.providers.IExtension mLegacy;
        private IExtensionActivityCommandResultCallback mResultCallback;

        Adapter(com.amazon.apl.android.providers.IExtension legacy) {
            mLegacy = legacy;
        }

        @Override
        public Set<String> getURIs() {
            return Collections.singleton(mLegacy.getUri());
        }

        @Override
        public void registerCommandResultCallback(IExtensionActivityCommandResultCallback callback) {
            mResultCallback = callback;
        }

        @Override
        public String createRegistration(ActivityDescriptor activity, String request) {
            try {
                JSONObject schema = new JSONObject().put("type", "Schema").put("version", "1.0")
                        .put("uri", mLegacy.getUri());
                JSONArray commands = new JSONArray();
                for (Object definition : mLegacy.getCommandDefinitions()) {
                    commands.put(new JSONObject().put("name", ((ExtensionCommandDefinition) definition).getName()));
                }
                JSONArray events = new JSONArray();
                for (Object handler : mLegacy.getEventHandlers()) {
                    events.put(new JSONObject().put("name", ((ExtensionEventHandler) handler).getName()));
                }
                schema.put("commands", commands).put("events", events);
                if (mLegacy instanceof ILegacyLocalExtension) {
                    JSONArray liveData = new JSONArray();
                    for (Object map : ((ILegacyLocalExtension) mLegacy).getLiveData()) {
                        LiveMapAdapter live = (LiveMapAdapter) map;
                        liveData.put(new JSONObject().put("name", live.getName()).put("data", JSONObject.wrap(live.getMap())));
                    }
                    schema.put("liveData", liveData);
                }
                Object environment = mLegacy.getEnvironment();
                return new JSONObject().put("method", "RegisterSuccess").put("version", "1.0")
                        .put("token", UUID.randomUUID().toString())
                        .put("environment", environment == null ? new JSONObject() : JSONObject.wrap(environment))
                        .put("schema", schema).toString();
            } catch (JSONException e) {
                return failure("Registration could not be built");
            }
        }

        @Override
        public void onRegistered(ActivityDescriptor activity) {
            if (mLegacy instanceof ILegacyLocalExtension) {
                ((ILegacyLocalExtension) mLegacy).onRegistered(mLegacy.getUri(), activity.getActivityId());
            }
        }

        @Override
        public void onUnregistered(ActivityDescriptor activity) {
            if (mLegacy instanceof ILegacyLocalExtension) {
                ((ILegacyLocalExtension) mLegacy).onUnregistered(mLegacy.getUri(), activity.getActivityId());
            }
        }

        /** The command goes to the extension's callback; its result answers the command's id. */
        @Override
        public boolean onCommand(ActivityDescriptor activity, int id, String command) {
            com.amazon.apl.android.dependencies.IExtensionEventCallback callback = mLegacy.getCallback();
            if (callback == null) {
                return false;
            }
            try {
                JSONObject message = new JSONObject(command);
                String name = message.optString("name");
                JSONObject payload = message.optJSONObject("payload");
                Map<String, Object> parameters = payload == null ? new HashMap<>() : toMap(payload);
                ExtensionCommandDefinition definition = find(name);
                if (definition == null || !definition.hasRequired(parameters)) {
                    return false;
                }
                callback.onExtensionEvent(name, mLegacy.getUri(), new HashMap<>(), definition.withDefaults(parameters),
                        succeeded -> sendResult(activity, id, succeeded));
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        private ExtensionCommandDefinition find(String name) {
            for (Object definition : mLegacy.getCommandDefinitions()) {
                if (((ExtensionCommandDefinition) definition).getName().equals(name)) {
                    return (ExtensionCommandDefinition) definition;
                }
            }
            return null;
        }

        private void sendResult(ActivityDescriptor activity, int id, boolean succeeded) {
            if (mResultCallback == null) {
                return;
            }
            try {
                mResultCallback.sendCommandResult(activity, new JSONObject()
                        .put("method", succeeded ? "CommandSuccess" : "CommandFailure").put("version", "1.0")
                        .put("id", id).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
