/*
 * Exercises the transcription extension end to end under Robolectric. Each test registers one or
 * more documents through a LocalExtensionProxy and sends a live-preview directive broadcast, as
 * the device's speech service would. It then drains the main looper and the extension's background
 * looper and inspects the JSON messages the extension sent back. Every registration callback
 * appends to the one messages list, so entries appear in the order the extension sent them. Before
 * each test a fresh extension is built and its session started; after each test that session is
 * ended.
 */
package com.amazon.alexa.transcriptionextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveHolder;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.directive.DirectiveKeys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.alexaext.SessionDescriptor;
import com.amazon.apl.android.ExtensionClient;

import device.DeviceServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TranscriptionExtensionTest {
    /**
     * Intent action put on every simulated broadcast; the tests expect the extension's receiver to
     * react to this action.
     */
    private static final String ACTION = "com.amazon.speech.SpeechRecognizer.LivePreview_ShowPreview";

    private final SessionDescriptor session = new SessionDescriptor("session-1");
    /**
     * Shared by all documents in a test, so assertions index into it by position and by method
     * name.
     */
    private final List<String> messages = new ArrayList<>();
    private TranscriptionExtension extension;
    private LocalExtensionProxy proxy;
    /**
     * Pre-incremented inside broadcast, so directive ids run "d-1", "d-2" and so on, one per
     * broadcast.
     */
    private int directiveCount;

    @Before
    public void startSession() {
        // As the app registers it (AriaPresenter) and the framework starts its session.
        extension = new TranscriptionExtension();
        // registerExtension returns the registrar itself, and getExtension fetches the proxy
        // stored under the extension's URI; that proxy handles every registration in the tests.
        proxy = new ExtensionRegistrar().registerExtension(new LocalExtensionProxy(extension))
                .getExtension(AbstractTranscriptionExtension.URI);
        // The session must exist before any document is registered, because each
        // ActivityDescriptor below names this session.
        extension.onSessionStarted(session);
    }

    @After
    public void endSession() {
        // Pairs with onSessionStarted in startSession, so each test's session is closed before the
        // next test builds a new extension.
        extension.onSessionEnded(session);
    }

    /** Registers a document with the given settings, and brings it to the foreground. */
    private ActivityDescriptor document(String id, Map<String, Object> settings) throws Exception {
        final ActivityDescriptor activity = new ActivityDescriptor(AbstractTranscriptionExtension.URI, session, id);
        // The third argument is the channel for later events and live-data updates to this
        // activity; it appends them to the shared messages list.
        final String response = proxy.requestRegistration(activity,
                ExtensionClient.createRegistrationRequest(AbstractTranscriptionExtension.URI, settings),
                (descriptor, message) -> messages.add(message));
        // A refused registration stops the test here, instead of surfacing later as an unexplained
        // empty message list.
        assertEquals("RegisterSuccess", new JSONObject(response).getString("method"));
        // Updates go only to foreground documents, as backgroundDocumentGetsNothing checks, so
        // each document is brought forward right after registering.
        extension.onForeground(activity);
        return activity;
    }

    /**
     * Reads alternating key and value arguments: settings("a", 1, "b", true) gives {a=1, b=true}.
     * An odd count throws ArrayIndexOutOfBoundsException on pairs[i + 1], and a non-String key
     * throws ClassCastException.
     */
    private static Map<String, Object> settings(Object... pairs) {
        final Map<String, Object> settings = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            settings.put((String) pairs[i], pairs[i + 1]);
        }
        return settings;
    }

    /**
     * Builds the payload by plain concatenation with no escaping, so text and sequence must not
     * hold quotes or backslashes. payload("hi", "LAST") gives
     * {"transcription":{"text":"hi","locale":"en-US","direction":"LTR"},"sequence":"LAST"}.
     */
    private static String payload(String text, String sequence) {
        return "{\"transcription\":{\"text\":\"" + text + "\",\"locale\":\"en-US\",\"direction\":\"LTR\"},"
                + "\"sequence\":\"" + sequence + "\"}";
    }

    /** The device's speech service broadcasting a ShowPreview directive to the app. */
    private void broadcast(String name, String payload) {
        // Namespace and name together identify the directive; tests vary only the name, such as
        // ShowPreview against HidePreview.
        final Directive directive = new Directive("d-" + ++directiveCount, "s-1",
                "SpeechRecognizer.LivePreview", name, new DirectiveKeys("{}"), payload);
        final Bundle extras = new Bundle();
        // The directive travels as a binder extra under DirectiveIntent.EXTRA_DIRECTIVE_HOLDER,
        // the same key an intent without it lacks in missingOrMalformedPayloadIsIgnored.
        extras.putBinder(DirectiveIntent.EXTRA_DIRECTIVE_HOLDER, DeviceServices.remote(new DirectiveHolder(directive)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtras(extras));
        // The main looper runs first so the receiver gets the broadcast; the looper of
        // extension.bgHandler is drained afterwards, so work posted there during delivery also
        // finishes before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(extension.bgHandler.getLooper()).idle();
    }

    /**
     * Skips every message whose method is not LiveDataUpdate, such as events, and takes the item
     * of the first operation, which is the Set of key text.
     */
    private List<String> liveDataTexts() throws Exception {
        final List<String> texts = new ArrayList<>();
        for (String message : messages) {
            final JSONObject json = new JSONObject(message);
            if ("LiveDataUpdate".equals(json.getString("method"))) {
                texts.add(json.getJSONArray("operations").getJSONObject(0).getString("item"));
            }
        }
        return texts;
    }

    @Test
    public void previewBroadcastBecomesEventAndLiveDataUpdate() throws Exception {
        // receiveEvents true asks for an event as well as live data, which is why two messages are
        // expected below.
        document("doc-1", settings("dataBindingName", "preview", "receiveEvents", true));

        broadcast("ShowPreview", payload("hello world", "LAST"));

        // The event comes first and the live-data update second.
        assertEquals(2, messages.size());
        final JSONObject event = new JSONObject(messages.get(0));
        assertEquals("OnTranscriptionUpdate", event.getString("name"));
        assertEquals("hello world", event.getJSONObject("payload").getString("text"));
        final JSONObject liveData = new JSONObject(messages.get(1));
        assertEquals("LiveDataUpdate", liveData.getString("method"));
        assertEquals("preview", liveData.getString("name"));
        final JSONArray operations = liveData.getJSONArray("operations");
        assertEquals("{\"type\":\"Set\",\"key\":\"text\",\"item\":\"hello world\"}", operations.getJSONObject(0).toString());
        // The third operation carries the segment's sequence value; the second operation is not
        // checked.
        assertEquals("LAST", operations.getJSONObject(2).getString("item"));
    }

    @Test
    public void registrationDeclaresLiveDataOnlyWithABindingName() throws Exception {
        // Registered directly rather than through document(), so neither document is brought to
        // the foreground.
        final ActivityDescriptor activity = new ActivityDescriptor(AbstractTranscriptionExtension.URI, session, "doc-1");
        final JSONObject schema = new JSONObject(proxy.requestRegistration(activity,
                ExtensionClient.createRegistrationRequest(AbstractTranscriptionExtension.URI, settings("dataBindingName", "preview")),
                (descriptor, message) -> messages.add(message))).getJSONObject("schema");
        assertEquals("TranscribedText", schema.getJSONArray("liveData").getJSONObject(0).getString("type"));

        final ActivityDescriptor other = new ActivityDescriptor(AbstractTranscriptionExtension.URI, session, "doc-2");
        // With null settings, and so no dataBindingName, the schema has no liveData key at all.
        assertFalse(new JSONObject(proxy.requestRegistration(other,
                ExtensionClient.createRegistrationRequest(AbstractTranscriptionExtension.URI, null),
                (descriptor, message) -> messages.add(message))).getJSONObject("schema").has("liveData"));
    }

    @Test
    public void unknownSettingOrMethodFailsRegistration() throws Exception {
        final ActivityDescriptor activity = new ActivityDescriptor(AbstractTranscriptionExtension.URI, session, "doc-1");
        // updateMode is a known key, since completionModeReplacesTextOnlyOnLastSegment uses it, so
        // this failure comes from the value EVERY_WORD.
        final JSONObject failure = new JSONObject(proxy.requestRegistration(activity,
                ExtensionClient.createRegistrationRequest(AbstractTranscriptionExtension.URI,
                        settings("dataBindingName", "preview", "updateMode", "EVERY_WORD")),
                (descriptor, message) -> messages.add(message)));
        assertEquals("RegisterFailure", failure.getString("method"));
        assertEquals(100, failure.getInt("code"));
        // A refused registration leaves the activity unregistered, so the same descriptor can be
        // tried again below.
        assertFalse(proxy.isRegistered(activity));

        // A message whose method is Command instead of a registration request is refused, and so
        // is text that is not JSON.
        assertEquals("RegisterFailure", new JSONObject(proxy.requestRegistration(activity,
                "{\"method\":\"Command\"}", (descriptor, message) -> messages.add(message))).getString("method"));
        assertEquals("RegisterFailure", new JSONObject(proxy.requestRegistration(activity,
                "not json", (descriptor, message) -> messages.add(message))).getString("method"));
    }

    @Test
    public void missingOrMalformedPayloadIsIgnored() throws Exception {
        // Without receiveEvents, each accepted broadcast yields only a live-data update, hence
        // exactly one message at the end.
        document("doc-1", settings("dataBindingName", "preview"));

        // Empty payload, truncated JSON, an unknown sequence value, the name HidePreview and an
        // intent with no directive extra each produce no message.
        broadcast("ShowPreview", "");
        broadcast("ShowPreview", "{\"transcription\":");
        broadcast("ShowPreview", payload("hi", "SOMETIMES"));
        broadcast("HidePreview", payload("hi", "LAST"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());

        // A well-formed ShowPreview after the ignored ones still goes through, so ignored input
        // leaves the extension working.
        broadcast("ShowPreview", payload("hi", "LAST"));
        assertEquals(1, messages.size());
    }

    @Test
    public void segmentsShowPartialTextButCommitOnlyTheLast() throws Exception {
        document("doc-1", settings("dataBindingName", "preview"));

        // In the default mode committed text grows only on a LAST segment. FIRST and MIDDLE show
        // committed text plus the partial segment after a space. Five broadcasts give four texts,
        // so one of the repeated "the lights" segments sends no update.
        broadcast("ShowPreview", payload("turn on", "LAST"));
        broadcast("ShowPreview", payload("the", "FIRST"));
        broadcast("ShowPreview", payload("the lights", "MIDDLE"));
        broadcast("ShowPreview", payload("the lights", "MIDDLE"));
        broadcast("ShowPreview", payload("the lights", "LAST"));

        assertEquals(List.of("turn on", "turn on the", "turn on the lights", "turn on the lights"), liveDataTexts());
    }

    @Test
    public void completionModeReplacesTextOnlyOnLastSegment() throws Exception {
        // Completion mode without merging: only LAST segments send updates, and each replaces the
        // text, so the FIRST "the" sends nothing.
        document("doc-1", settings("dataBindingName", "preview", "updateMode", "UTTERANCE_COMPLETION",
                "mergeStrategy", "NONE"));

        broadcast("ShowPreview", payload("turn on", "LAST"));
        broadcast("ShowPreview", payload("the", "FIRST"));
        broadcast("ShowPreview", payload("the lights", "LAST"));

        assertEquals(List.of("turn on", "the lights"), liveDataTexts());
    }

    @Test
    public void backgroundDocumentGetsNothing() throws Exception {
        final ActivityDescriptor activity = document("doc-1", settings("dataBindingName", "preview", "receiveEvents", true));
        // Sent to the background after registering, so neither the requested event nor live data
        // reaches it.
        extension.onBackground(activity);

        broadcast("ShowPreview", payload("hi", "LAST"));

        assertTrue(messages.isEmpty());
    }
}
