/*
 * Covers documents that reach the screen without being sent inline by a render: packages read from
 * the device data store, documents provided ahead by a directive and then embedded or linked, and
 * local rendering requested by deep links. Each test starts a fresh, settled Host. installPackage
 * writes a package into a temporary folder and points the package data store at it; other helpers
 * build a ProvideDocument directive, show an embedding document, and find uploaded metrics or the
 * local-render result broadcast. Assertions read the screen text, the document manager,
 * Robolectric's recorded logs, and calls recorded by device services.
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

import com.amazon.apl.DocumentManager;

import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.receiver.PackageStateChangeBroadcastReceiver;

import device.Device;
import device.MetricsUploadServiceStandIn;
import device.PackageDataStore;
import device.TimeoutServiceStandIn;

import metricsclient.MetricEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import start.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Documents prepared ahead of time or rendered locally (issues 14, 16 and 17), through the started app. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Each test gets its own folder, deleted afterwards, so packages written by one test do not
     * reach another.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Host host;

    @Before
    public void startApp() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        host.settle();
    }

    /** The device's data store holds the package skill.cards/docs, a document with this text. */
    private PackageDataStore installPackage(String text) throws Exception {
        final File docs = new File(folder.getRoot(), "skill.cards/docs");
        docs.mkdirs();
        // main.json holds the document under "document" with an empty "datasource". The text is
        // spliced in unescaped, so it must contain no quotes or backslashes.
        Files.write(new File(docs, "main.json").toPath(), ("{\"document\":{\"type\":\"APL\","
                + "\"version\":\"2023.2\",\"mainTemplate\":{\"items\":[{\"type\":\"Text\","
                + "\"text\":\"" + text + "\"}]}},\"datasource\":{}}").getBytes(StandardCharsets.UTF_8));
        // The manifest lists main.json as the package's one presentation definition.
        Files.write(new File(docs, "manifest.json").toPath(),
                "{\"presentationDefinitions\":[{\"url\":\"main.json\"}]}".getBytes(StandardCharsets.UTF_8));
        final PackageDataStore dataStore = Device.get("package data store");
        dataStore.packages = folder.getRoot();
        return dataStore;
    }

    @Test
    public void aPackageStateChangePreparesTheDocumentOfAnAllowedSkill() throws Exception {
        final PackageDataStore dataStore = installPackage("Ahead");
        // Listing skill.cards for proactive caching is what lets the state change prepare its
        // document.
        Host.configure("{\"skillsAllowedForProactiveImportsCaching\":[\"skill.cards\"]}");

        // Addressed by class name to the package-state receiver, with an INSTALLED state for the
        // package URI.
        host.deliver(new JSONObject().put("component", "receiver")
                .put("class", PackageStateChangeBroadcastReceiver.class.getName())
                .put("action", "com.amazon.alexa.datastore.PACKAGE_STATE_CHANGED")
                .put("extras", new JSONObject().put("STATE", "INSTALLED")
                        .put("PACKAGE_URI", "package://skill.cards/docs")));
        host.settle();

        // The store was asked for the resource at the package URI plus the manifest's url, and the
        // handler logged success for the package.
        assertTrue(dataStore.sent.contains("getResource package://skill.cards/docs/main.json"));
        assertTrue(ShadowLog.getLogsForTag("DSPMPackageStateBroadcastHandler").stream().anyMatch(
                item -> item.msg.equals(
                        "Document prepared successfully for packageURI: package://skill.cards/docs")));
    }

    /** A ProvideDocument directive for a presentation shown later by a document that embeds it. */
    private static JSONObject provideDocument(String presentationUri, String text) throws Exception {
        // Unlike directive in DirectivesTest, keys is empty, the document is a JSON string rather
        // than an object, it lives for 60000 ms, and the id is fixed at d-3.
        return new JSONObject().put("component", "receiver")
                .put("action", "com.amazon.speech.Alexa.Presentation.APL_ProvideDocument")
                .put("directive", new JSONObject()
                        .put("directiveId", "d-3").put("namespace", "Alexa.Presentation.APL")
                        .put("name", "ProvideDocument").put("presentationUri", presentationUri)
                        .put("keys", new JSONObject())
                        .put("payload", new JSONObject()
                                .put("presentationToken", "token-card")
                                .put("presentationSession", new JSONObject()
                                        .put("skillId", "skill.hello").put("id", "s-1"))
                                .put("timeToLiveInMillis", 60000)
                                .put("document", "{\"type\":\"APL\",\"version\":\"2023.2\","
                                        + "\"mainTemplate\":{\"items\":[{\"type\":\"Text\",\"text\":\""
                                        + text + "\"}]}}")
                                .put("datasources", new JSONObject())));
    }

    @Test
    public void aProvidedDocumentIsStoredThenShownWhereADocumentEmbedsItAndItsLaunchTimed() throws Exception {
        // The document is provided first, so it is stored in the document manager under its
        // presentation URI before anything shows it.
        final String card = "presentation://skill.hello/Card";
        host.deliver(provideDocument(card, "Embedded"));
        host.settle();
        assertTrue(((ApplicationComponent) AriaGlobals.INSTANCE.component).getDocumentManager()
                .exists(card));

        // "Around" comes from the outer Text and "Embedded" from the hosted document.
        assertEquals("AroundEmbedded", showEmbedding(card));
        // The provided document's launch was timed, from its directive to its display, and uploaded.
        for (int i = 0; i < 100 && uploaded("LaunchLatency") == null; i++) {
            Thread.sleep(10);
        }
        // The latency value only needs to be numeric.
        assertTrue(uploaded("LaunchLatency").payload.values.get("LaunchLatency") instanceof Number);
    }

    /**
     * Streams under the list's own lock because events may be added while the test reads. Returns
     * the first event whose payload has a value under the name, or null.
     */
    static MetricEvent uploaded(String name) {
        synchronized (MetricsUploadServiceStandIn.get().events) {
            return MetricsUploadServiceStandIn.get().events.stream()
                    .filter(event -> event.payload.values.containsKey(name)).findFirst().orElse(null);
        }
    }

    /** Shows a document with the text "Around" that embeds the document of this source. */
    private String showEmbedding(String source) throws Exception {
        // Appends a Host with this source to the mainTemplate's existing items and wraps both in a
        // Container, so the outer text comes first and the embedded text second.
        final JSONObject render = ScreensTest.renderDocument("main", "Around");
        final JSONObject template = render.getJSONObject("directive").getJSONObject("payload")
                .getJSONObject("document").getJSONObject("mainTemplate");
        template.put("items", new JSONArray().put(new JSONObject().put("type", "Container")
                .put("items", template.getJSONArray("items")
                        .put(new JSONObject().put("type", "Host").put("source", source)))));
        host.deliver(render);
        host.settle();
        return shown(host);
    }

    @Test
    public void aDocumentEmbedsTheDocumentOfAPackage() throws Exception {
        installPackage("Packaged");

        // Used as a Host source, the package URI resolves through the data store that
        // installPackage set up.
        assertEquals("AroundPackaged", showEmbedding("package://skill.cards/docs"));
    }

    @Test
    public void aProvidedDocumentIsShownByARenderDocumentThatLinksToIt() throws Exception {
        // The example's steps provide a document and then render one that links to it.
        host.run("examples/provide-then-link.json");

        assertEquals("A provided document", shown(host));
    }

    @Test
    public void aProvidedDocumentsIdleTimeoutAppliesWhenALinkShowsIt() throws Exception {
        // Delivers the example's steps one at a time after adding an idleTimeout of 8000 ms to the
        // provided document. That document is a string, so it is parsed, changed and serialised
        // back.
        final JSONArray steps = Host.read("examples/provide-then-link.json").getJSONArray("steps");
        final JSONObject payload = steps.getJSONObject(0).getJSONObject("directive").getJSONObject("payload");
        payload.put("document", new JSONObject(payload.getString("document"))
                .put("settings", new JSONObject().put("idleTimeout", 8000)).toString());
        host.deliver(steps.getJSONObject(0));
        host.settle();
        host.deliver(steps.getJSONObject(1));
        host.settle();

        assertEquals("A provided document", shown(host));
        final TimeoutServiceStandIn timeouts = Device.get("screen timeout");
        // The last call to the screen timeout service carries an 8 s policy, which comes from the
        // provided document; the call list is printed if the check fails.
        assertTrue(timeouts.calls.toString(), timeouts.calls.get(timeouts.calls.size() - 1).endsWith("TimeoutPolicy<8s,flags=0,persistent=no>"));
    }

    @Test
    public void aNowPlayingDocumentInTheBackgroundIsFinishedAfterItsTimeoutUnlessCancelled()
            throws Exception {
        // This presentation URI is the one the now-playing timeout acts on.
        final String nowPlaying = "presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying";
        host.deliver(provideDocument(nowPlaying, "Now playing"));
        host.settle();
        final DocumentManager documents =
                ((ApplicationComponent) AriaGlobals.INSTANCE.component).getDocumentManager();
        // Each broadcast copies this intent and adds its own timeOut, counted in seconds as the
        // idle times below show.
        final Intent timeout = new Intent("com.amazon.alexa.nps.NPS_TIMEOUT_CHANGED");

        // -1 cancels the finish that an earlier timeout posted.
        host.app.sendBroadcast(new Intent(timeout).putExtra("timeOut", 5));
        host.app.sendBroadcast(new Intent(timeout).putExtra("timeOut", -1));
        // Six seconds pass a five-second finish, yet the document remains because -1 cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(documents.exists(nowPlaying));

        // A fresh 5-second timeout: the document still exists after 4 seconds and is gone after 6
        // in total.
        host.app.sendBroadcast(new Intent(timeout).putExtra("timeOut", 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(documents.exists(nowPlaying));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(documents.exists(nowPlaying));
    }

    /** The local-render result broadcast to the requesting app. */
    private Intent localRenderResult() {
        // Takes the first broadcast with the result action and fails the test if none was sent;
        // the result must be addressed to the requesting package.
        final Intent result = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(sent -> "com.amazon.aria.Alexa.Presentation.APL_LocalRenderResult"
                        .equals(sent.getAction()))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("com.example.home", result.getPackage());
        return result;
    }

    @Test
    public void aLocalDocumentIsShownAndItsResultSentToTheRequestingApp() throws Exception {
        // Delivers only the first step of the deep-link example.
        host.deliver(Host.read("examples/deep-link.json").getJSONArray("steps").getJSONObject(0));
        host.settle();

        assertEquals("A local document", shown(host));
        // The result code extra holds the OperationResult's string form.
        assertEquals(OperationResult.SUCCESS.toString(),
                localRenderResult().getStringExtra("local_rendering_result_code"));
    }

    /**
     * Built once; the test that adds extras copies it through toString first, so this shared
     * object stays unchanged.
     */
    private static final JSONObject DEEP_LINK;

    static {
        try {
            // To the receiver by name: Robolectric's broadcasts do not match its data filter.
            DEEP_LINK = new JSONObject().put("component", "receiver")
                    .put("class", "com.amazon.aria.receiver.AriaBroadcastReceiver")
                    .put("action", "android.intent.action.VIEW").put("data", "package://skill.cards/docs");
        } catch (Exception e) {
            // JSONObject.put declares a checked exception, which a static initializer cannot
            // throw, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aDeepLinkToAPackageShowsItsDocumentWhenLocalRenderingIsOnForTheSkill() throws Exception {
        installPackage("Local");
        // Local rendering must be enabled and skill.cards must be on the allowed client list for
        // the link to show the package.
        Host.configure("{\"localRenderingEnabled\":true,\"allowedListedClients\":[\"skill.cards\"]}");

        host.deliver(DEEP_LINK);
        host.settle();

        assertEquals("Local", shown(host));
    }

    @Test
    public void aBroadcastToTheReceiverWithoutAnActionIsLoggedAndIgnored() throws Exception {
        // With no action set, the receiver logs "onReceive(" then a negative number and "): " with
        // nothing after; the regex matches exactly that, and no activity starts.
        host.deliver(new JSONObject().put("component", "receiver")
                .put("class", "com.amazon.aria.receiver.AriaBroadcastReceiver"));
        host.settle();

        assertTrue(ShadowLog.getLogsForTag("AriaBroadcastReceiver").stream()
                .anyMatch(item -> item.msg.matches("onReceive\\(-\\d+\\): ")));
        assertNull(host.activity(AriaActivity.class));
    }

    @Test
    public void aDeepLinkIsRefusedWhileLocalRenderingIsOff() throws Exception {
        installPackage("Local");
        // Copies DEEP_LINK and names com.example.home as the source app, the package the result is
        // sent to; no configuration enables local rendering here.
        final JSONObject link = new JSONObject(DEEP_LINK.toString())
                .put("extras", new JSONObject().put("local_rendering_source_app", "com.example.home"));

        host.deliver(link);
        host.settle();

        assertNull(host.activity(AriaActivity.class));
        // The refusal is reported as ERROR_FEATURE_DISABLED, and no activity is started.
        assertEquals(OperationResult.ERROR_FEATURE_DISABLED.toString(),
                localRenderResult().getStringExtra("local_rendering_result_code"));
    }
}
