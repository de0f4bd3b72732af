/*
 * Keeps a media session whose playback state follows the displayed document, and lets the document
 * switch audio normalization on or off. The constructor creates a first session in STATE_NONE with
 * normalization off. The document lifecycle callbacks then move that session to playing, paused or
 * stopped. Enable and Disable replace the whole session, since the flag reaches a session only
 * through createNormalizationSession. onDocumentFinish releases the session and clears contextRef,
 * after which Enable and Disable find no context and do nothing.
 */
package com.amazon.aria.extension;

import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.providers.IExtension;

import amazon.speech.simclient.directive.SimClientUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AudioNormalizationExtension
        implements IExtensionEventCallback,
                IExtension,
                com.amazon.apl.android.IDocumentLifecycleListener {
    private static final String URI = "aplext:audionormalization:10";
    /**
     * Each toggle re-reads this reference and skips the switch if the context has been collected
     * or cleared.
     */
    public final WeakReference<Context> contextRef;
    public MediaSession mediaSession;
    /**
     * Current normalization setting. It changes only inside onExtensionEvent, together with a new
     * session.
     */
    public boolean normalizationEnabled = false;

    public AudioNormalizationExtension(@NonNull final Context context) {
        this.contextRef = new WeakReference<>(context);
        mediaSession = SimClientUtils.createNormalizationSession(
                PlaybackState.STATE_NONE, context, normalizationEnabled);
    }

    @Override
    public Object getEnvironment() {
        return IExtension.super.getEnvironment();
    }

    @NonNull
    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        final List<ExtensionCommandDefinition> commands = new ArrayList<>();
        // Neither command takes properties, and both allow fast mode.
        commands.add(new ExtensionCommandDefinition(URI, "Disable").allowFastMode(true));
        commands.add(new ExtensionCommandDefinition(URI, "Enable").allowFastMode(true));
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

        switch (eventName) {
            case "Disable":
                final Context disableCtx = contextRef.get();
                // Acts only when normalization is on, so a repeated Disable does nothing. The flag
                // is flipped before the new session is built, so that session receives false.
                if (normalizationEnabled && disableCtx != null) {
                    normalizationEnabled = false;
                    // The old session is marked stopped and released before its replacement is
                    // made. The replacement starts as playing, whatever the document's current
                    // lifecycle state.
                    mediaSession.setPlaybackState(new PlaybackState.Builder()
                            .setState(PlaybackState.STATE_STOPPED, 0, 1.f).build());
                    mediaSession.release();
                    mediaSession =
                            SimClientUtils.createNormalizationSession(
                                    PlaybackState.STATE_PLAYING, disableCtx, normalizationEnabled);
                }
                break;
            case "Enable":
                final Context enableCtx = contextRef.get();
                // Mirrors Disable: acts only when normalization is off and the context is alive,
                // and builds the new session with true.
                if (!normalizationEnabled && enableCtx != null) {
                    normalizationEnabled = true;
                    mediaSession.setPlaybackState(new PlaybackState.Builder()
                            .setState(PlaybackState.STATE_STOPPED, 0, 1.f).build());
                    mediaSession.release();
                    mediaSession =
                            SimClientUtils.createNormalizationSession(
                                    PlaybackState.STATE_PLAYING, enableCtx, normalizationEnabled);
                }
                break;
        }
    }

    @Override
    public void onDocumentDisplayed() {
        // Displayed and resumed both report playing at position 0 with speed 1.
        final PlaybackState playbackState =
                new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1.f).build();
        mediaSession.setPlaybackState(playbackState);
    }

    @Override
    public void onDocumentPaused() {
        // Pausing keeps the same session and only changes its reported state.
        final PlaybackState playbackState =
                new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1.f).build();
        mediaSession.setPlaybackState(playbackState);
    }

    @Override
    public void onDocumentResumed() {
        final PlaybackState playbackState =
                new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1.f).build();
        mediaSession.setPlaybackState(playbackState);
    }

    @Override
    public void onDocumentFinish() {
        // The state is set to stopped before release. Clearing contextRef afterwards makes every
        // later Enable or Disable fail the context check.
        final PlaybackState playbackState =
                new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 0, 1.f).build();
        mediaSession.setPlaybackState(playbackState);
        mediaSession.release();
        contextRef.clear();
    }
}
