/*
 * Registers the app's alerts, media pauser and audio normalization extensions in a registrar, each
 * wrapped in a legacy local proxy, and sends them the commands a document would. executeCommand
 * registers the extension for one document activity on first use and then sends a numbered
 * command. The tests read broadcasts and audio focus from Robolectric shadows, and the
 * normalization extension's own fields.
 */
package com.amazon.aria.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.alexaext.SessionDescriptor;
import com.amazon.apl.android.ExtensionClient;
import com.amazon.apl.android.LegacyLocalExtensionProxy;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

/** A document's commands to the app's alerts and media pauser extensions, registered as the presenter registers them. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionCommandsTest {
    /**
     * Extension URIs by which the registrar looks up each proxy.
     */
    private static final String ALERTS = "aplext:alerts:10";
    private static final String PAUSER = "aplext:mediapauser:10";
    private static final String NORMALIZATION = "aplext:audionormalization:10";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    private final SessionDescriptor session = new SessionDescriptor("session");
    private ExtensionRegistrar registrar;
    private AudioNormalizationExtension normalization;
    /**
     * Increases across calls within one test, so each command gets its own id, starting at 1.
     */
    private int commandId;

    /** What a document's command does: the extension is registered for the document, then sent the command. */
    private void executeCommand(String uri, String name, Map<String, Object> parameters) {
        LocalExtensionProxy proxy = registrar.getExtension(uri);
        ActivityDescriptor activity = new ActivityDescriptor(uri, session, "document");
        // Registration happens once per activity. The response callback is ignored, and the check
        // fails at once if the proxy did not accept it.
        if (!proxy.isRegistered(activity)) {
            proxy.requestRegistration(activity, ExtensionClient.createRegistrationRequest(uri, null), (a, message) -> { });
            assertTrue(proxy.isRegistered(activity));
        }
        // The same id goes both to the proxy and into the command message.
        proxy.onCommand(activity, ++commandId, ExtensionClient.createCommand(commandId, uri, name, parameters, null));
    }

    @Before
    public void setUp() {
        AlertsExtension alerts = new AlertsExtension();
        // The alerts extension reaches the app through a weak reference; the test's app field
        // keeps its target reachable.
        alerts.contextRef = new WeakReference<>(app);
        // Kept in a field so the test can read its media session and enabled flag.
        normalization = new AudioNormalizationExtension(app);
        // As the presenter registers them: each in a legacy extension proxy.
        registrar = new ExtensionRegistrar()
                .registerExtension(new LegacyLocalExtensionProxy(alerts))
                .registerExtension(new LegacyLocalExtensionProxy(new MediaPauserExtension(app)))
                .registerExtension(new LegacyLocalExtensionProxy(normalization));
    }

    @Test
    public void timerCommandsBroadcastAndMediaCommandsTakeAndGiveBackFocus() {
        executeCommand(ALERTS, "DismissTimer", Collections.singletonMap("token", "timer-1"));
        executeCommand(ALERTS, "DeleteTimer", Collections.singletonMap("token", "timer-2"));
        // Dismiss broadcasts a stop and Delete a cancel, each carrying the timer token as
        // notificationId, in command order.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("amazon.alexa.alerts.extension.stop", sent.get(0).getAction());
        assertEquals("timer-1", sent.get(0).getStringExtra("notificationId"));
        assertEquals("amazon.alexa.alerts.extension.cancel", sent.get(1).getAction());
        assertEquals("timer-2", sent.get(1).getStringExtra("notificationId"));

        executeCommand(PAUSER, "pauseMedia", Collections.emptyMap());
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);
        // Pausing asks for transient focus with notification usage.
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, request.audioFocusRequest.getAudioAttributes().getUsage());
        executeCommand(PAUSER, "resumeMedia", Collections.emptyMap());
        // Resuming abandons the very request that pausing made, compared by identity.
        assertSame(request.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void commandsWithoutTokenOrUnknownDoNothing() {
        // An empty token, a missing token, an unknown alerts command and an unknown pauser
        // command, in that order.
        executeCommand(ALERTS, "DismissTimer", Collections.singletonMap("token", ""));
        executeCommand(ALERTS, "DeleteTimer", Collections.emptyMap());
        executeCommand(ALERTS, "SnoozeTimer", Collections.singletonMap("token", "timer-1"));
        executeCommand(PAUSER, "stopMedia", Collections.emptyMap());

        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // None of them broadcast anything or requested focus.
        assertNull(audio.getLastAudioFocusRequest());
    }

    @Test
    public void normalizationCommandsTurnItOnAndOffInANewMediaSession() {
        // The media session as it stands before any command.
        final Object first = normalization.mediaSession;
        executeCommand(NORMALIZATION, "Enable", Collections.emptyMap());
        final Object enabled = normalization.mediaSession;
        assertTrue(normalization.normalizationEnabled);
        executeCommand(NORMALIZATION, "Disable", Collections.emptyMap());

        assertFalse(normalization.normalizationEnabled);
        // Three distinct entries mean that Enable and Disable each replaced the media session.
        assertEquals(3, new HashSet<>(List.of(first, enabled, normalization.mediaSession)).size());
    }
}
