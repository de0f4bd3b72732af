/*
 * Runs the extensions example through the started app and checks what each extension did. Setup
 * builds a Host, grants permissions, reads the example's steps and delivers the first two,
 * settling after each. The tests then read what the device services recorded: broadcasts, audio
 * focus, restriction and browser requests, the echo extension's messages, and the user events the
 * document sent back through the speech service. Step 0 is the render whose presentation session
 * grants the extensions, and every later step relies on it having been shown.
 */
package com.amazon.aria;

import static com.amazon.aria.ScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import device.BrowserService;
import device.Device;
import device.RemoteExtensionService;
import device.RestrictionsService;
import device.SpeechService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Host;

import java.util.List;

/**
 * The extensions a document asks for (job 22), through the started app: the start's
 * example shows a document that requests them all, then runs their commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
    private Host host;
    private SpeechService speech;
    private JSONArray steps;

    @Before
    public void showTheDocumentAndRunItsCommands() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        Host.grantPermissions(host.app);
        host.settle();
        speech = Device.get("speech");
        // The example's steps in delivery order: setup delivers steps 0 and 1, and the last test
        // delivers step 2 itself.
        steps = Host.read("examples/extensions.json").getJSONArray("steps");
        deliver(0);
        deliver(1);
    }

    /**
     * Delivers one step and then settles, so the next step or assertion sees everything that step
     * set off.
     */
    private void deliver(int step) throws Exception {
        host.deliver(steps.getJSONObject(step));
        host.settle();
    }

    /** Whether the document sent the speech service a user event with these arguments. */
    private boolean sentEvent(String... arguments) {
        // The match is on the serialized arguments array, so order and count matter.
        // sentEvent("pin", "valid") looks for "arguments":["pin","valid"] in a message starting
        // with sendEvent, so a message with a third argument would not match.
        final String expected = "\"arguments\":" + new JSONArray(List.of(arguments));
        // The stream runs while holding the list's lock, so code that changes the list under that
        // same lock cannot do so mid-iteration.
        synchronized (speech.sent) {
            return speech.sent.stream().anyMatch(sent -> sent.startsWith("sendEvent") && sent.contains(expected));
        }
    }

    @Test
    public void theDocumentsCommandsReachTheLocalAndRemoteExtensions() throws Exception {
        // get() throws when no stop broadcast was sent, which fails the test here.
        final Intent stop = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(sent -> "amazon.alexa.alerts.extension.stop".equals(sent.getAction()))
                .findFirst().get();
        assertEquals("timer-1", stop.getStringExtra("notificationId"));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(
                (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().durationHint);
        assertTrue(((RestrictionsService) Device.get("restrictions")).sent.get(0)
                .startsWith("requestPermission com.amazon.aria android.content.action.REQUEST_PERMISSION"));
        // The user enters the right PIN.
        ((RestrictionsService) Device.get("restrictions")).answer(true);
        // Settling lets the answer travel back to the document before the pin event is checked.
        host.settle();
        assertTrue(sentEvent("pin", "valid"));
        assertTrue(((BrowserService) Device.get("browser")).sent.contains("newSession"));
        assertTrue(sentEvent("animation", "loaded"));
        assertTrue(sentEvent("animation", "played"));
        // The remote extension, started with the document's session, heard its registration.
        final List<String> echo = ((RemoteExtensionService) Device.get("echo extension")).sent;
        // The echo list keeps arrival order: the connection comes first, then a message whose
        // settings carry the session's greeting. The "onMessage " prefix is cut off so the rest
        // parses as JSON.
        assertEquals("onConnect " + RemoteExtensionService.URI, echo.get(0));
        assertEquals("{\"greeting\":\"hello\"}",
                new JSONObject(echo.get(1).substring("onMessage ".length())).getJSONObject("settings").toString());
        // The document's own request for it registers through the discovery provider's proxy, and
        // the echo of each command comes back to the document as an event.
        assertTrue(echo.toString(), echo.contains("onMessage {\"method\":\"Register\",\"version\":\"1.0\","
                + "\"uri\":\"ext:echo:10\",\"settings\":{}}"));
        // Exactly two Ping commands reached the extension, matching the two echo events checked
        // next.
        assertEquals(2, echo.stream().filter(sent -> sent.contains("\"name\":\"Ping\"")).count());
        assertTrue(sentEvent("echo", "marco"));
        assertTrue(sentEvent("echo", "polo"));
    }

    @Test
    public void aDocumentListingAnExtensionThatNoAppServesRendersWithoutIt() throws Exception {
        final JSONObject spec = ScreensTest.renderDocument("main", "No such extension");
        // The extension list names a URI that nothing serves, yet the document's text must still
        // appear.
        spec.getJSONObject("directive").getJSONObject("payload").getJSONObject("document").put("extensions",
                new JSONArray().put(new JSONObject().put("name", "Nobody").put("uri", "ext:nobody:10")));
        host.deliver(spec);
        host.settle();
        assertEquals("No such extension", shown(host));
    }

    @Test
    public void aDocumentWhoseSessionGrantsNoExtensionReachesNone() throws Exception {
        final List<String> echo = ((RemoteExtensionService) Device.get("echo extension")).sent;
        // Parsing the string yields a separate copy, so removing grantedExtensions leaves the
        // shared steps untouched for the other tests.
        final JSONObject render = new JSONObject(steps.getJSONObject(0).toString());
        render.getJSONObject("directive").getJSONObject("payload").getJSONObject("presentationSession")
                .remove("grantedExtensions");
        // Cleared after setup's delivery, so only messages caused by this render and step 1 are
        // checked.
        echo.clear();
        host.deliver(render);
        host.settle();
        deliver(1);
        // Only the session's own start of the extension reaches it: not the document's request,
        // nor its commands.
        assertFalse(echo.toString(), echo.stream().anyMatch(sent -> sent.contains("\"settings\":{}")
                || sent.contains("\"name\":\"Ping\"")));
    }

    @Test
    public void whatTheDeviceAndTheUserAnswerReachesTheDocument() throws Exception {
        ((RestrictionsService) Device.get("restrictions")).answer(false);
        ((BrowserService) Device.get("browser")).closeTabs();
        // Set before step 2, so the document's attention event reports LISTENING.
        speech.settings.set("listening", true);
        deliver(2);

        assertTrue(sentEvent("pin", "invalid"));
        assertTrue(sentEvent("webflow", "ended"));
        assertTrue(sentEvent("attention", "LISTENING"));
        // shown joins the texts with no separator, so the two lines run together.
        assertEquals("Attention: LISTENINGHeard: turn on the lights", shown(host));
    }
}
