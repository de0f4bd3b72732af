/*
 * Drives the started app with directives built as JSON in the shape the speech service sends, then
 * checks the screen text and the speech service's sent log. Each test starts from a fresh, settled
 * Host with that log emptied, so any acknowledgement seen later comes from the test itself. The
 * helpers nest: directive wraps a name, id and payload in the receiver broadcast shape,
 * renderDocument and setText fill in payloads, and deliver hands a spec to the host and settles.
 * Commands reach a document by matching its presentation token and URI.
 */
package com.amazon.aria;

import static com.amazon.aria.ScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.intent.PendingIntentHolder;
import com.amazon.aria.intent.StashedIntent;
import com.amazon.manager.ActivityInterruptionManager;

import device.Device;
import device.SpeechService;
import device.UpfService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Host;

import java.time.Duration;

/** The directives, sent as the speech service sends them, through the started app. */
@RunWith(RobolectricTestRunner.class)
public class DirectivesTest {
    /**
     * Every directive built here shares this URI, so commands match the shown document by URI
     * unless a test overrides it.
     */
    private static final String PRESENTATION_URI = "presentation://skill.hello/Main";

    private Host host;
    private SpeechService speech;

    @Before
    public void startApp() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        // Settling before the log is cleared keeps start-up traffic out of the test's checks.
        host.settle();
        speech = Device.get("speech");
        // Emptied so that contains checks on acknowledgements reflect only directives delivered by
        // the test.
        speech.sent.clear();
    }

    /** A blocking directive of the APL namespace, broadcast to the app's receiver. */
    static JSONObject directive(String name, String id, JSONObject payload) throws Exception {
        // The action is the fixed prefix plus the directive name, so "RenderDocument" gives an
        // action ending in APL_RenderDocument. Every directive built here is marked blocking
        // through keys.isBlocking.
        return new JSONObject()
                .put("component", "receiver")
                .put("action", "com.amazon.speech.Alexa.Presentation.APL_" + name)
                .put("directive", new JSONObject()
                        .put("directiveId", id)
                        .put("namespace", "Alexa.Presentation.APL")
                        .put("name", name)
                        .put("presentationUri", PRESENTATION_URI)
                        .put("keys", new JSONObject().put("isBlocking", true))
                        .put("payload", payload));
    }

    /**
     * The document has a single Text with id "greeting" and token "token-1". setText targets the
     * same id and token, and shown reads that text back.
     */
    private static JSONObject renderDocument(String id, String text) throws Exception {
        return directive("RenderDocument", id, new JSONObject()
                .put("presentationToken", "token-1")
                .put("windowId", "main")
                .put("presentationSession", new JSONObject().put("skillId", "skill.hello").put("id", "s-1"))
                .put("document", new JSONObject()
                        .put("type", "APL").put("version", "2023.2")
                        .put("mainTemplate", new JSONObject().put("items", new JSONArray().put(
                                new JSONObject().put("type", "Text").put("id", "greeting").put("text", text)))))
                .put("datasources", new JSONObject()));
    }

    /**
     * A SetValue on the greeting component's text property; the token decides which document it
     * applies to.
     */
    private static JSONObject setText(String id, String token, String text) throws Exception {
        return directive("executeCommands", id, new JSONObject()
                .put("presentationToken", token)
                .put("commands", new JSONArray().put(new JSONObject().put("type", "SetValue")
                        .put("componentId", "greeting").put("property", "text").put("value", text))));
    }

    /**
     * Settling after each delivery lets the receiver's work and the main-thread tasks it queues
     * run before the test asserts.
     */
    private void deliver(JSONObject spec) throws Exception {
        host.deliver(spec);
        host.settle();
    }

    @Test
    public void renderDocumentAndExecuteCommandsReachTheirHandlersAndAreAcknowledged() throws Exception {
        deliver(renderDocument("d-1", "Hello"));
        assertEquals("Hello", shown(host));

        // d-2 carries token-1, the shown document's token, so its command reaches the greeting
        // component.
        deliver(setText("d-2", "token-1", "Changed"));

        assertEquals("Changed", shown(host));
        // Both directives, the render and the commands, are acknowledged.
        assertTrue(speech.sent.contains("acknowledgeDirective d-1"));
        assertTrue(speech.sent.contains("acknowledgeDirective d-2"));
    }

    @Test
    public void commandsForADocumentThatIsNotShownAreAcknowledgedAndChangeNothing() throws Exception {
        deliver(renderDocument("d-1", "Hello"));

        // For another presentation: another token and another presentation URI.
        final JSONObject other = setText("d-2", "token-other", "Changed");
        // Now both the token and the URI differ from the shown document's, so the command has no
        // document to match.
        other.getJSONObject("directive").put("presentationUri", "presentation://skill.other/Main");
        deliver(other);

        // The rendered text stays, yet the unmatched directive is still acknowledged.
        assertEquals("Hello", shown(host));
        assertTrue(speech.sent.contains("acknowledgeDirective d-2"));
    }

    @Test
    public void queuedCommandsWaitForTheirDocumentAndRunOnceItIsShown() throws Exception {
        // With no document shown, the command waits in a queue instead of running; shown returns
        // null while nothing is on screen.
        deliver(setText("d-2", "token-1", "Changed"));
        assertNull(shown(host));

        // A render with the matching token releases the queued command, which then overwrites
        // "Hello".
        deliver(renderDocument("d-1", "Hello"));

        assertEquals("Changed", shown(host));
    }

    @Test
    public void anExpiredQueuedIntentIsDroppedAndAcknowledged() throws Exception {
        // The device's stored configuration: queued intents expire after 100 ms without their
        // document.
        Host.configure("{\"intentQueueExpiryFeatureEnabled\":true,\"intentQueueExpiryForRDNotReceived\":100}");
        deliver(setText("d-2", "token-1", "Changed"));
        // Real time, not looper time, must pass the 100 ms expiry; 300 ms leaves margin, and the
        // settle afterwards lets the expiry run.
        Thread.sleep(300);
        host.settle();

        // After expiry the session's pending intents are empty, and the dropped directive is still
        // acknowledged.
        assertTrue(((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmSession()
                .pendingIntents.isEmpty());
        assertTrue(speech.sent.contains("acknowledgeDirective d-2"));
        // A later render with the same token shows its own text, so the expired command never ran.
        deliver(renderDocument("d-1", "Hello"));
        assertEquals("Hello", shown(host));
    }

    @Test
    public void aBlockedSkillIsRefusedShowsNothingAndRecordsAFatal() throws Exception {
        // A device whose interruption manager does not let this skill interrupt.
        shadowOf(host.app.getPackageManager())
                .setSystemFeature("com.fireos.sdk.activity_interruption_manager", true);
        // The system feature and this set together make the blocking device. The set is static, so
        // the finally block clears it even if delivery throws; otherwise it would leak into later
        // tests.
        ActivityInterruptionManager.notAllowedSkills.add("skill.hello");
        try {
            deliver(renderDocument("d-1", "Hello"));
        } finally {
            ActivityInterruptionManager.notAllowedSkills.clear();
        }

        // Nothing is shown. The last entry sent to the user-perceived fatals service is a FATAL
        // submission ending in the blocked-launch text, and passing it as the message prints it if
        // the check fails.
        assertNull(shown(host));
        final UpfService fatals = Device.get("user-perceived fatals");
        assertFalse(fatals.sent.isEmpty());
        final String fatal = fatals.sent.get(fatals.sent.size() - 1);
        assertTrue(fatal, fatal.startsWith("submitEntry FATAL") && fatal.endsWith(" Skill launch blocked"));
    }

    @Test
    public void aLaunchEvictsAPendingIntentWhoseActivityNeverCameUp() throws Exception {
        // The entry is timestamped 31000 ms before now, so when the render launches the activity,
        // the entry counts as one whose activity never came up and is removed.
        PendingIntentHolder.pendingIntents.put("stale",
                new StashedIntent(new Intent(), SystemClock.elapsedRealtime() - 31000));

        deliver(renderDocument("d-1", "Hello"));

        assertFalse(PendingIntentHolder.pendingIntents.containsKey("stale"));
        assertEquals("Hello", shown(host));
    }

    @Test
    public void listDataDirectivesUpdateTheShownDynamicList() throws Exception {
        // Starts from a plain render and replaces its template with a Container of two Sequences:
        // one bound to an index list and one to a token list, each item drawn as Text.
        final JSONObject render = renderDocument("d-1", "");
        final JSONObject payload = render.getJSONObject("directive").getJSONObject("payload");
        payload.getJSONObject("document").put("mainTemplate", new JSONObject()
                .put("parameters", new JSONArray().put("payload"))
                .put("items", new JSONArray().put(new JSONObject().put("type", "Container").put("items",
                        new JSONArray().put(sequence("${payload.list.items}"))
                                .put(sequence("${payload.pages.items}"))))));
        // The index list list-1 starts at index 0 with "A", and the token list pages has token p1
        // with "1", so the first render shows "A1".
        payload.put("datasources", new JSONObject().put("list", new JSONObject()
                .put("type", "dynamicIndexList").put("listId", "list-1").put("startIndex", 0)
                .put("items", new JSONArray().put("A")))
                .put("pages", new JSONObject().put("type", "dynamicTokenList").put("listId", "pages")
                        .put("pageToken", "p1").put("items", new JSONArray().put("1"))));
        deliver(render);
        assertEquals("A1", shown(host));

        // Inserting "B" at index 1 turns A into A,B; listVersion 1 is the first change after the
        // initial data.
        deliver(directive("UpdateIndexListData", "d-2", new JSONObject()
                .put("presentationToken", "token-1").put("listId", "list-1").put("listVersion", 1)
                .put("operations", new JSONArray().put(new JSONObject()
                        .put("type", "InsertItem").put("index", 1).put("item", "B")))));
        // Items sent from startIndex 2 add "C", giving A,B,C.
        deliver(directive("SendIndexListData", "d-3", new JSONObject()
                .put("presentationToken", "token-1").put("listId", "list-1").put("startIndex", 2)
                .put("items", new JSONArray().put("C"))));
        // Page token p2 adds "2" after "1" in the token list.
        deliver(directive("SendTokenListData", "d-4", new JSONObject()
                .put("presentationToken", "token-1").put("listId", "pages").put("pageToken", "p2")
                .put("items", new JSONArray().put("2"))));

        // The shown texts in order: index list A,B,C, then token list 1,2.
        assertEquals("ABC12", shown(host));
    }

    /**
     * The Sequence repeats its Text once per item of the bound data, and ${data} is that item's
     * value.
     */
    private static JSONObject sequence(String data) throws Exception {
        return new JSONObject().put("type", "Sequence").put("data", data).put("items",
                new JSONArray().put(new JSONObject().put("type", "Text").put("text", "${data}")));
    }

    @Test
    public void aCancelDirectiveStopsTheCommandsStillRunning() throws Exception {
        deliver(renderDocument("d-1", "Hello"));
        // Keeps the original SetValue but runs it inside a Sequential after a 5000 ms Idle, so the
        // change is still pending when the cancel arrives.
        final JSONObject late = setText("d-2", "token-1", "Late");
        final JSONObject commands = late.getJSONObject("directive").getJSONObject("payload");
        commands.put("commands", new JSONArray().put(new JSONObject().put("type", "Sequential")
                .put("commands", new JSONArray()
                        .put(new JSONObject().put("type", "Idle").put("delay", 5000))
                        .put(commands.getJSONArray("commands").get(0)))));
        deliver(late);

        // The cancel is broadcast while the Idle waits. Idling the main looper for 6 seconds
        // passes the 5-second delay, so the SetValue would have run had it not been stopped.
        host.app.sendBroadcast(new Intent("com.amazon.speech.CANCEL_DIRECTIVE"));
        host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        host.settle();

        assertEquals("Hello", shown(host));
    }

    @Test
    public void aCancelDirectiveDropsTheCommandsWaitingForTheirDocument() throws Exception {
        // This command queues because no document is shown. The cancel before the render drops it,
        // so the render keeps its own text.
        deliver(setText("d-2", "token-1", "Changed"));

        host.app.sendBroadcast(new Intent("com.amazon.speech.CANCEL_DIRECTIVE"));
        host.settle();
        deliver(renderDocument("d-1", "Hello"));

        assertEquals("Hello", shown(host));
    }
}
