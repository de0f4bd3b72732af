/*
 * Tracks which of the listening, thinking and speaking settings are on and merges them into one
 * attention state that documents read as live data and receive as an event. initialize must run
 * first: it creates the OnAttentionStateChanged handler, stores both callbacks, builds the live
 * map with attentionState IDLE and subscribes to the three settings. Each settings change arrives
 * in onResult, which updates activeStates and calls setAttentionState to keep the field, the live
 * map and the event in step. applySettings may swap in a fresh live map under a new name, and
 * getLiveData returns whichever map is current.
 */
package com.amazon.aria.extension;

import amazon.speech.simclient.settings.SettingsData;
import amazon.speech.simclient.settings.SettingsStatusCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.alexaext.ILiveDataUpdateCallback;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.ILegacyLocalExtension;
import com.amazon.apl.android.LegacyLocalExtension;
import com.amazon.apl.android.LiveMapAdapter;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Attention system extension whose attention state follows the "listening", "thinking" and
 * "speaking" settings.
 */
public final class AttentionSystemExtension extends LegacyLocalExtension implements SettingsStatusCallback {

    private static final String URI = "aplext:attentionsystem:10";
    public static final Map<String, String> ENVIRONMENT = Collections.singletonMap("version", "");
    // Settings that report the conversational state.
    public static final List<String> stateSettings = Arrays.asList("listening", "thinking", "speaking");

    // Names of the currently active states.
    public final HashSet<String> activeStates = new HashSet<>();
    public final SettingsClientWrapper settingsManager;

    /**
     * Name under which the live map is created. A change through applySettings also replaces
     * attentionStateMap.
     */
    public String systemStateName = "AttentionSystemState";
    /**
     * Last state pushed out. setAttentionState compares against it, so an unchanged state sends no
     * event.
     */
    public String attentionState = "IDLE";
    public List<ExtensionEventHandler> eventHandlers;
    public ILegacyLocalExtension.ISendExtensionEventCallback sendEventCallback;
    public ILiveDataUpdateCallback liveDataCallback;
    public LiveMapAdapter attentionStateMap;

    public AttentionSystemExtension(@NonNull SettingsClientWrapper settingsManager) {
        super();
        this.settingsManager = settingsManager;
    }

    @Override
    public boolean initialize(
            @NonNull ILegacyLocalExtension.ISendExtensionEventCallback sendExtensionEventCallback,
            @NonNull ILiveDataUpdateCallback liveDataUpdateCallback) {
        super.initialize(sendExtensionEventCallback, liveDataUpdateCallback);
        final ExtensionEventHandler handler =
                new ExtensionEventHandler(URI, "OnAttentionStateChanged");
        // eventHandlers stays null until this line runs, so getEventHandlers depends on initialize
        // having been called.
        eventHandlers = Collections.singletonList(handler);
        this.sendEventCallback = sendExtensionEventCallback;
        this.liveDataCallback = liveDataUpdateCallback;
        this.attentionStateMap =
                LiveMapAdapter.create(
                        liveDataCallback, URI, systemStateName, Collections.singletonMap("attentionState", "IDLE"));

        // Registers this object as the callback for each of the three settings. Their changes come
        // back through onResult.
        for (final String s : stateSettings) {
            settingsManager.registerCallback2(s, this, false);
        }

        return true;
    }

    @Override
    public void onResult(@NonNull SettingsData s) {
        final String name = s.getName();
        if (stateSettings.contains(name)) {
            // Names outside stateSettings, and values that are not Boolean, are ignored.
            if (s.getValue() instanceof Boolean) {
                final Boolean value = ((Boolean) s.getValue());
                // Locale.ROOT gives LISTENING, THINKING or SPEAKING whatever the device locale is.
                final String newState = name.toUpperCase(Locale.ROOT);
                // Update the active interactions.
                if (value) {
                    activeStates.add(newState);
                    // The newest setting to turn on wins. With listening true and then speaking
                    // true, the state is SPEAKING while both stay in activeStates.
                    setAttentionState(newState);
                } else {
                    // Turning a setting off does not move the state to another active entry. With
                    // listening true and then thinking true, THINKING is shown; thinking false
                    // then leaves THINKING with only LISTENING active. The state becomes IDLE only
                    // once the set is empty.
                    activeStates.remove(newState);
                    // Set the state to IDLE when there are no more active interactions.
                    if (activeStates.size() == 0) {
                        setAttentionState("IDLE");
                    }
                }
            }
        }
    }

    public void setAttentionState(final String newState) {
        // This method relies on initialize having set attentionStateMap and sendEventCallback. The
        // live map is updated before the event is sent, and both carry the same value under
        // attentionState.
        if (!newState.equals(attentionState)) {
            attentionState = newState;
            attentionStateMap.put("attentionState", attentionState);
            final Map<String, Object> payload =
                    Collections.singletonMap("attentionState", attentionState);
            sendEventCallback.sendExtensionEvent("OnAttentionStateChanged", payload);
        }
    }

    @Override
    public void onRegistered(String name, String result) {
        // Writes IDLE to the live map only. The attentionState field and activeStates keep their
        // values.
        attentionStateMap.put("attentionState", "IDLE");
    }

    @Override
    public void applySettings(@NonNull Map<String, Object> settings) {
        if (settings.containsKey("attentionSystemStateName")) {
            final Object obj = settings.get("attentionSystemStateName");
            if (obj instanceof String) {
                final String name = ((String) obj);
                // Only re-initialize state map if the system state name was changed.
                if (!systemStateName.equals(name)) {
                    systemStateName = name;
                    attentionStateMap =
                            LiveMapAdapter.create(
                                    liveDataCallback,
                                    URI,
                                    systemStateName,
                                    Collections.singletonMap("attentionState", "IDLE"));
                }
            }
        }
    }

    @Override
    public Object getEnvironment() {
        return ENVIRONMENT;
    }

    @NonNull
    @Override
    public List<ExtensionEventHandler> getEventHandlers() {
        return eventHandlers;
    }

    @NonNull
    @Override
    public IExtensionEventCallback getCallback() {
        return this;
    }

    @NonNull
    @Override
    public List<LiveMapAdapter> getLiveData() {
        return Collections.singletonList(attentionStateMap);
    }

    @NonNull
    @Override
    public String getUri() {
        return URI;
    }

    /**
     * No commands are defined for this URI, so incoming extension events are ignored.
     */
    @Override
    public void onExtensionEvent(
            @NonNull String s,
            @NonNull String s1,
            @Nullable Map<String, Object> map,
            @Nullable Map<String, Object> map1,
            @NonNull IExtensionEventCallbackResult iExtensionEventCallbackResult) {}
}
