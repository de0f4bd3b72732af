/*
 * Lets a document pause and resume other audio by holding or giving up transient audio focus. The
 * constructor takes the AudioManager from the application context and builds an
 * AudioFocusController for notification usage with AUDIOFOCUS_GAIN_TRANSIENT. It pairs the
 * controller with a listener that ignores focus changes. onExtensionEvent checks the target, then
 * pauseMedia requests focus and resumeMedia abandons it. As a lifecycle observer, the class gives
 * focus back and unregisters itself in onDestroy; its other lifecycle callbacks do nothing.
 */
package com.amazon.aria.extension;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import audio.AudioFocusController;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.providers.IExtension;
import com.amazon.aria.media.AudioFocusConfigBuilder;
import com.amazon.aria.media.AudioFocusConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Media pauser extension. */
public class MediaPauserExtension
        implements IExtensionEventCallback,
                IExtension,
                DefaultLifecycleObserver {

    private static final String URI = "aplext:mediapauser:10";

    /**
     * Created once in the constructor and shared by both commands and onDestroy, so the focus
     * pauseMedia requests is the same focus onDestroy gives back.
     */
    @NonNull public final AudioFocusController focusController;

    public MediaPauserExtension(@NonNull final Context context) {
        final AudioManager audioManager =
                (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        final AudioFocusConfigBuilder configBuilder = new AudioFocusConfigBuilder();
        configBuilder.usage = AudioAttributes.USAGE_NOTIFICATION;
        configBuilder.contentType = AudioAttributes.CONTENT_TYPE_UNKNOWN;
        configBuilder.streamType = AudioManager.STREAM_NOTIFICATION;
        configBuilder.durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        // The controller gets this configuration: notification usage, unknown content type, the
        // notification stream and a transient focus gain.
        final AudioFocusConfiguration config =
                new AudioFocusConfiguration(
                        AudioAttributes.USAGE_NOTIFICATION,
                        AudioAttributes.CONTENT_TYPE_UNKNOWN,
                        AudioManager.STREAM_NOTIFICATION,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        this.focusController =
                new AudioFocusController(
                        audioManager, config, new MediaPauserExtension.NoOpAudioFocusListener());
    }

    @NonNull
    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        final List<ExtensionCommandDefinition> commands = new ArrayList<>();
        // Neither command takes properties, and both allow fast mode. The names are matched
        // case-sensitively in onExtensionEvent.
        commands.add(new ExtensionCommandDefinition(URI, "pauseMedia").allowFastMode(true));
        commands.add(new ExtensionCommandDefinition(URI, "resumeMedia").allowFastMode(true));
        return commands;
    }

    @NonNull
    @Override
    public List<ExtensionEventHandler> getEventHandlers() {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public IExtensionEventCallback getCallback() {
        return this;
    }

    @NonNull
    @Override
    public String getUri() {
        return URI;
    }

    @Override
    public Object getEnvironment() {
        return null;
    }

    @NonNull
    @Override
    public IExtensionImageFilterCallback getFilterCallback() {
        return IExtension.super.getFilterCallback();
    }

    @NonNull
    @Override
    public List getFilterDefinitions() {
        return IExtension.super.getFilterDefinitions();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // no-op
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Gives focus back when the owner is destroyed, even if resumeMedia never came. It then
        // removes this observer so no further lifecycle callbacks arrive.
        focusController.abandonFocus();
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onExtensionEvent(
            @NonNull String eventName,
            @NonNull String target,
            @Nullable Map<String, Object> data,
            @Nullable Map<String, Object> resources,
            @NonNull IExtensionEventCallbackResult result) {
        // If extension command, args or params is null or empty do nothing.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(target) || !URI.equals(target)) {
            return;
        }

        // Only the exact names pauseMedia and resumeMedia act; other names on this URI are
        // ignored. An empty event name or target, or any target other than URI, has already
        // returned above.
        switch (eventName) {
            case "pauseMedia":
                // Requesting focus is how media gets paused here. Players that follow Android
                // audio focus react to losing it, typically by pausing or ducking.
                this.focusController.requestFocus();
                break;
            case "resumeMedia":
                this.focusController.abandonFocus();
                break;
        }
    }

    /**
     * Ignores every focus change. If another app takes focus, nothing here records it, and
     * resumeMedia still calls abandonFocus.
     */
    public static class NoOpAudioFocusListener
            implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // no-op
        }
    }
}
