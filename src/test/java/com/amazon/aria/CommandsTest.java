/*
 * Tests document commands that reach beyond the document, such as media control, speech and URL
 * opening, through the started app. Each test shows a document with show, which puts the given
 * items in a Container under an empty status text and sends it as a RenderDocument directive.
 * Commands then go through run, as executeCommands directives for the same presentation token.
 * SetValue handlers write the outcome into the status text, which ScreensTest.shown reads back.
 * Every delivery and every wait settles the host, and the build configuration some tests set is
 * cleared after each test.
 */
package com.amazon.aria;

import static com.amazon.aria.ScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.amazon.apl.android.primitive.MediaSources;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.aria.device.DeviceProperties;
import com.amazon.aria.media.AriaMediaPlayer;

import device.Device;
import device.TtsService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import remote.FileServerStandIn;

import start.Host;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Commands of a shown document that reach beyond it: media, speech and URLs, through the started
 * app.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * A half-second sound file, used both as video source and as speech.
     */
    private static final String CHIME = "file:examples/media/chime.wav";

    private Host host;
    /**
     * Counts the directives sent, so each one gets a fresh id: d-1, then d-2.
     */
    private int directives;

    @Before
    public void startApp() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        host.settle();
    }

    @After
    public void forgetTheBuild() {
        // Both the system property and the cached field are cleared, so a build configuration set
        // by one test does not leak into the next.
        System.clearProperty("ro.build.configuration");
        DeviceProperties.buildConfiguration = null;
    }

    /**
     * Sends one directive, then settles the host so its effects are visible to the next assertion.
     */
    private void deliver(JSONObject spec) throws Exception {
        host.deliver(spec);
        host.settle();
    }

    /**
     * Moves the main looper's clock forward by millis, running what falls due, then settles the
     * host.
     */
    private void after(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.settle();
    }

    private static JSONObject text(String id, String text) throws Exception {
        return new JSONObject().put("type", "Text").put("id", id).put("text", text);
    }

    /**
     * A SetValue of the status text's text, used in handlers to show what happened.
     */
    private static JSONObject setStatus(String value) throws Exception {
        return new JSONObject().put("type", "SetValue").put("componentId", "status")
                .put("property", "text").put("value", value);
    }

    /** Shows, full screen, a document of these items under a status text. */
    private void show(JSONObject... items) throws Exception {
        // The status text comes first, empty, so an unchanged status reads as "".
        final JSONArray all = new JSONArray().put(text("status", ""));
        Arrays.stream(items).forEach(all::put);
        // Pre-increment, so the first directive is d-1; every document uses token-1 so that run
        // can target it.
        deliver(DirectivesTest.directive("RenderDocument", "d-" + ++directives, new JSONObject()
                .put("presentationToken", "token-1").put("windowId", "main")
                .put("presentationSession", new JSONObject().put("skillId", "skill.hello").put("id", "s-1"))
                .put("document", new JSONObject().put("type", "APL").put("version", "2023.2")
                        .put("mainTemplate", new JSONObject().put("items", new JSONArray().put(
                                new JSONObject().put("type", "Container").put("items", all)))))
                .put("datasources", new JSONObject())));
    }

    /**
     * Sends one command in an executeCommands directive for token-1, the shown document.
     */
    private void run(JSONObject command) throws Exception {
        deliver(DirectivesTest.directive("executeCommands", "d-" + ++directives, new JSONObject()
                .put("presentationToken", "token-1").put("commands", new JSONArray().put(command))));
    }

    /** A half-second video whose state shows in the status text. */
    private static JSONObject video() throws Exception {
        // Each media event writes its name into the status text.
        return new JSONObject().put("type", "Video").put("id", "video").put("source", CHIME)
                .put("onPlay", setStatus("Playing")).put("onPause", setStatus("Paused"))
                .put("onEnd", setStatus("Ended"));
    }

    private static JSONObject control(String command) throws Exception {
        return new JSONObject().put("type", "ControlMedia").put("componentId", "video")
                .put("command", command);
    }

    @Test
    public void aVideoPlaysPausesSeeksAndPlaysToItsEnd() throws Exception {
        show(video());

        run(control("play"));
        assertEquals("Playing", shown(host));
        run(control("pause"));
        assertEquals("Paused", shown(host));
        // 400 ms into the half-second file: it ends 100 ms after it plays again.
        run(control("seekTo").put("value", 400));
        run(control("play"));
        // 200 ms covers the 100 ms left in the file, so the end handler has run.
        after(200);
        assertEquals("Ended", shown(host));
    }

    @Test
    public void mediaTheDeviceCannotOpenIsAPlayerErrorAndNeverPlays() throws Exception {
        // The same video with a source that does not exist.
        show(video().put("source", "file:examples/media/missing.wav"));

        run(control("play"));
        after(1000);

        // Status stays empty: no play, pause or end handler ran.
        assertEquals("", shown(host));
        assertTrue(ShadowLog.getLogsForTag("AriaMediaPlayer").stream()
                .anyMatch(item -> item.msg.startsWith("Player error for track")));
    }

    @Test
    public void tracksRegroupedTogetherKeepTheWindowsOfTheirRepeats() throws Exception {
        show(video());
        final AriaActivity activity = host.activity(AriaActivity.class);
        // A player made straight from the activity's media player provider, outside any document.
        final AbstractMediaPlayerProvider provider = activity.activityComponent.mediaPlayerProvider.get();
        final AriaMediaPlayer player =
                (AriaMediaPlayer) provider.createPlayer(activity, provider.createView(activity));
        // repeatCount 1 plays each source twice, so each takes two windows: the first source
        // windows 0 and 1, the second 2 and 3.
        final MediaSources.MediaSource twice =
                MediaSources.MediaSource.builder().url(CHIME).repeatCount(1).build();
        player.setMediaSources(MediaSources.create(Arrays.asList(twice, twice)));

        // Regroups tracks 0 to 2 together.
        player.concatenateTracks(0, 2);

        // The second track still spans windows 2 to 3, those of its two plays.
        assertEquals(2, player.tracks.get(1).firstWindow);
        assertEquals(3, player.tracks.get(1).lastWindow);
    }

    @Test
    public void aCardOverTheDocumentPausesItsMediaUntilTheCardGoes() throws Exception {
        // Overlays are allowed, so the card can draw over the document.
        ShadowSettings.setCanDrawOverlays(true);
        show(video());
        run(control("play"));

        final JSONObject card = ScreensTest.renderDocument("MMPartialScreen_1", "A card");
        // The card gets its own presentation URI and token, separate from the shown document.
        card.getJSONObject("directive").put("presentationUri", "presentation://skill.cards/Card")
                .getJSONObject("payload").put("presentationToken", "token-card");
        deliver(card);
        after(1000);
        // A second after the card arrives, the video is paused.
        assertEquals("Paused", shown(host));

        // Dismissing the partial screen removes the card.
        host.app.sendBroadcast(new Intent("amazon.speech.action.DISMISS_PARTIAL"));
        after(1000);
        // Without the card the video plays on and, within the second, reaches its end.
        assertEquals("Ended", shown(host));
    }

    @Test
    public void speechGoesToTheDevicesTtsServiceAndItsMarksComeBack() throws Exception {
        // The caption file is served over the local file server, which is closed once the speech
        // has run.
        try (FileServerStandIn captions = new FileServerStandIn(new File("examples/media"), 0)) {
            show(text("line", "Hello there. How are you?").put("speech", CHIME).put("textTrack",
                    new JSONArray().put(new JSONObject().put("url", captions.url("greeting.vtt")))));
            run(new JSONObject().put("type", "SpeakItem").put("componentId", "line"));
            after(3000);
        }

        final TtsService tts = Device.get("text to speech");
        // On failure the message lists every call the text-to-speech service got.
        assertTrue(tts.sent.toString(), tts.sent.stream()
                .anyMatch(sent -> sent.startsWith("playTts ") && sent.endsWith(" url " + CHIME)));
        // Sentence marks by character offsets: "Hello there." is 12 characters at 0-12, then after
        // the space "How are you?" runs 13-25, its mark at 1200 ms.
        assertEquals(Arrays.asList("Speech mark of line: sentence at 0 ms, 0-12 \"Hello there.\"",
                "Speech mark of line: sentence at 1200 ms, 13-25 \"How are you?\""),
                ShadowLog.getLogsForTag("RootContext").stream().map(item -> item.msg)
                        .filter(msg -> msg.startsWith("Speech mark")).collect(Collectors.toList()));
    }

    /**
     * Sets the status to opened before trying the URL; a failed open overwrites it with refused,
     * so the final status tells which happened.
     */
    private static JSONObject openUrl(String url) throws Exception {
        return new JSONObject().put("type", "Sequential").put("commands", new JSONArray()
                .put(setStatus("opened"))
                .put(new JSONObject().put("type", "OpenURL").put("source", url)
                        .put("onFail", setStatus("refused"))));
    }

    @Test
    public void webPagesOpenInTheBrowserAndCustomSchemesAreRefusedWhileLocalRenderingIsOff()
            throws Exception {
        // Sets the build configuration the URL handling checks.
        System.setProperty("ro.build.configuration", "knightfamily");
        show();

        run(openUrl("https://www.example.com/recipes"));
        assertEquals("opened", shown(host));
        // The last intent the host saw started outside the app.
        final Intent shared = host.others.get(host.others.size() - 1);
        assertEquals("com.amazon.cloud9", shared.getPackage());
        assertEquals("https://www.example.com/recipes", shared.getStringExtra(Intent.EXTRA_TEXT));

        // With local rendering off, the custom scheme fails and onFail runs.
        run(openUrl("recipes://open?id=42"));
        assertEquals("refused", shown(host));
    }

    @Test
    public void aCustomSchemeOpensTheAppThatTakesItForAnAllowListedSkill() throws Exception {
        System.setProperty("ro.build.configuration", "knightfamily");
        // An app of the device takes recipes: links; the device's configuration turns local
        // rendering on and allow-lists the skill.
        final ComponentName recipes = new ComponentName("com.example.recipes", "com.example.recipes.Open");
        // Registers an exported activity that takes VIEW intents for the recipes scheme.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(recipes).exported = true;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("recipes");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(recipes, filter);
        // Turns local rendering on and allow-lists the document's skill, skill.hello.
        Host.configure("{\"localRenderingEnabled\":true,\"allowedListedClients\":[\"skill.hello\"]}");
        show();

        run(openUrl("recipes://open?id=42"));

        assertEquals("opened", shown(host));
        final Intent opened = host.others.get(host.others.size() - 1);
        // The intent went to that activity with the URL as its data.
        assertEquals(recipes, opened.getComponent());
        assertEquals("recipes://open?id=42", opened.getDataString());
    }

    @Test
    public void anIntentUrlWithoutDataIsBroadcastToTheReceiverThatTakesItForAnAllowListedSkill()
            throws Exception {
        System.setProperty("ro.build.configuration", "knightfamily");
        // Registers an exported receiver that takes the OPEN action, with no data scheme.
        final ComponentName recipes = new ComponentName("com.example.recipes", "com.example.recipes.Opened");
        shadowOf(host.app.getPackageManager()).addReceiverIfNotPresent(recipes).exported = true;
        final IntentFilter filter = new IntentFilter("com.example.recipes.OPEN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app.getPackageManager()).addIntentFilterForReceiver(recipes, filter);
        Host.configure("{\"localRenderingEnabled\":true,\"allowedListedClients\":[\"skill.hello\"]}");
        show();

        // An intent URL with an action only, no data.
        run(openUrl("intent:#Intent;action=com.example.recipes.OPEN;end"));

        assertEquals("opened", shown(host));
        final List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // The last broadcast went to that receiver.
        assertEquals(recipes, sent.get(sent.size() - 1).getComponent());
    }
}
