/*
 * Tests what the started app sends to the device's services: speech events, visual focus, device
 * context and window calls, hints, tap-to-stop gated on entitlement, metrics, screen timeouts and
 * service binding retries. Each test starts the app through a Host with permissions granted and
 * overlays allowed. It then delivers directives or runs example files, moves the main looper's
 * clock where timing matters and asserts on the call lists of the services got from Device. The
 * sent helper picks speech calls by name, and tapAndPause drives one document through a tap, a
 * pause and a destroy.
 */
package com.amazon.aria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amazon.apl.transformer.LocalTextToHintTransformer;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.CompositeMetricsPublisher;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.partialscreen.PartialScreenView;

import device.Device;
import device.MetricsUploadServiceStandIn;
import device.DeviceStateService;
import device.PackageDataStore;
import device.SpeechService;
import device.TimeoutServiceStandIn;
import device.TsbService;
import device.TtsService;
import device.UpfService;
import device.UplService;
import device.WindowManagerService;

import metricmodel.MetricsCounter;

import metrics.MetricsManager;

import metricsclient.MetricEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import start.Host;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** What the started app tells the device's services (jobs 23 to 26). */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrafficTest {
    private Host host;
    /**
     * The speech service, fetched once the app has settled.
     */
    private SpeechService speech;

    @Before
    public void startApp() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        // Permissions and overlay drawing are granted before the app settles, so cards can show.
        Host.grantPermissions(host.app);
        ShadowSettings.setCanDrawOverlays(true);
        host.settle();
        speech = Device.get("speech");
    }

    /** The calls the speech service was sent that start with one of these names, in order. */
    private List<String> sent(String... names) {
        // A call matches a name when it starts with that name and a space. sendEvent calls keep
        // their JSON from the first brace, while others are reduced to the name: "sendEvent x
        // {...}" becomes "{...}".
        final List<String> calls = new ArrayList<>();
        // The list is locked for the whole loop, so the scan sees one consistent set of calls.
        synchronized (speech.sent) {
            for (String call : speech.sent) {
                for (String name : names) {
                    if (call.startsWith(name + " ")) {
                        calls.add(name.equals("sendEvent") ? call.substring(call.indexOf('{')) : name);
                    }
                }
            }
        }
        return calls;
    }

    @Test
    public void aCardsEventsContextFocusAndWindowReachTheDevice() throws Exception {
        // Runs the events example.
        host.run("examples/events.json");

        // Visual focus was acquired once and then released once, in that order.
        assertEquals(List.of("acquireSystemVisualFocus", "releaseSystemVisualFocus"),
                sent("acquireSystemVisualFocus", "releaseSystemVisualFocus"));
        assertEquals(List.of(
                "{\"presentationToken\":\"token-card\",\"arguments\":[\"shown\"],\"components\":{},"
                        + "\"source\":{\"type\":\"Document\",\"handler\":\"ExecuteCommands\"}}",
                "{\"presentationToken\":\"token-card\",\"arguments\":[\"changed\"],\"components\":"
                        + "{\"answer\":\"It is raining\"},\"source\":{\"type\":\"Document\",\"handler\":\"ExecuteCommands\"}}"),
                sent("sendEvent"));
        // The rendered document's context follows what it shows, and goes with it.
        final List<String> context = sent("addDeviceContext", "removeDeviceContext");
        // The last context call removes the document's context.
        assertEquals("removeDeviceContext", context.get(context.size() - 1));
        assertTrue(speech.sent.stream().anyMatch(call -> call.startsWith("addDeviceContext")
                && call.contains("\"id\":\"answer\"") && call.contains("\"text\":\"It is raining\"")));
        // The window manager got exactly these three calls, in this order, for the partial screen
        // window.
        assertEquals(List.of("registerWindowStatusCallback", "getWindowInstanceInfo MMPartialScreen_1",
                "windowInstanceHide MMPartialScreen_1"), ((WindowManagerService) Device.get("window manager")).sent);
    }

    @Test
    public void theWakeWordCutsABargeInCardShortItsHintNamesItAndDialogStatesHoldTheCard() throws Exception {
        ((PackageDataStore) Device.get("package data store")).packages = new File("examples/packages");
        // The card asks to stop on barge-in; the wake word is heard before its delayed change;
        // then the device listens past the card's 10 s timeout.
        host.run("examples/wake-word.json");

        final PartialScreenView card = ScreensTest.overlay();
        // The card's texts read together: the answer, then its hint.
        assertEquals("It is sunnyTry \"Computer, what is the weather tomorrow\"", ScreensTest.texts(card));
        // Once the device stops listening, the card's timeout can run.
        speech.settings.set("listening", false);
        // 11 s passes the card's 10 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        host.settle();
        assertFalse(card.isAttachedToWindow());
    }

    @Test
    public void aHintIsStillWrittenBesideAListOfWordsOrNumbers() throws Exception {
        // A datasource whose tags mix a word and a number next to the hint text.
        final JSONObject datasource = new JSONObject("{\"hint\": {\"type\": \"object\","
                + " \"properties\": {\"hintText\": \"what is the weather tomorrow\"}, \"tags\": [\"weather\", 7],"
                + " \"transformers\": [{\"inputPath\": \"hintText\", \"outputName\": \"hint\", \"transformer\": \"textToHint\"}]}}");

        // The transformer writes its output under the hint property of the same object.
        new LocalTextToHintTransformer(datasource, host.app).transformTextToHint();

        assertEquals("Try \"Computer, what is the weather tomorrow\"",
                datasource.getJSONObject("hint").getJSONObject("properties").getString("hint"));
    }

    /**
     * Shows the document, taps it and puts it in the background: whether the tap stopped the
     * speech, and whether the background turned the device's tap-to-stop on.
     */
    private List<Boolean> tapAndPause(JSONObject document) throws Exception {
        // Cleared first, so a stop from an earlier run does not count.
        final List<String> tts = ((TtsService) Device.get("text to speech")).sent;
        final List<String> deviceState = ((DeviceStateService) Device.get("device state")).sent;
        tts.clear();
        host.deliver(document);
        host.settle();
        final AriaActivity activity = host.activity(AriaActivity.class);
        // A down and an up 50 ms apart at (10, 10) make the tap.
        final long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap's work runs on the presenter's background thread.
        for (int i = 0; i < 10 && !tts.contains("stopTts all"); i++) {
            Thread.sleep(50);
            host.settle();
        }
        final boolean stopped = tts.contains("stopTts all");
        // Pausing the newest activity puts the document in the background.
        host.activities.get(host.activities.size() - 1).pause();
        host.settle();
        final boolean tapToStop = deviceState.contains("enableTapToStop");
        // Stopping and destroying it lets the next run start fresh.
        host.activities.get(host.activities.size() - 1).stop().destroy();
        host.settle();
        return List.of(stopped, tapToStop);
    }

    /** Whether the document's context went to the device as the whole device's. */
    private boolean wholeDeviceContext() {
        synchronized (speech.sent) {
            return speech.sent.stream()
                    .anyMatch(call -> call.startsWith("addDeviceContext Alexa.Presentation.APL.RenderedDocumentState {"));
        }
    }

    @Test
    public void tapToStopGesturesAndTheWholeDeviceContextStayOffUntilTheDeviceIsEntitled() throws Exception {
        // The device's configuration lets this document's context stand for the whole device.
        Host.configure("{\"domainsAllowedForInstanceRemovalInDeviceContext\":[\"token-1\"]}");
        final JSONObject document = ScreensTest.renderDocument("main", "Playing");

        // Before entitlement the tap stops nothing and the background does not turn on
        // tap-to-stop.
        assertEquals(List.of(false, false), tapAndPause(document));
        // The document still sends its context, only not as the whole device's.
        assertFalse(sent("addDeviceContext").isEmpty());
        assertFalse(wholeDeviceContext());

        // The test's own call: the device becomes entitled.
        speech.settings.set("Alexa.Entitlements.RemarkableAlexa.Benefits",
                "{\"benefits\":[{\"benefitId\":\"alexa_premium_default\",\"entitlementStatus\":\"ENTITLED\"}]}");
        // Once entitled, the tap stops the speech and the background turns tap-to-stop on.
        assertEquals(List.of(true, true), tapAndPause(document));
        assertTrue(wholeDeviceContext());
    }

    @Test
    public void aStartFileCannotEntitleTheDevice() throws Exception {
        // A start step that tries to set the entitlement benefits through the speech service's
        // settings.
        final JSONObject step = new JSONObject().put("component", "device").put("service", "speech")
                .put("call", "settings.set").put("args", new JSONArray()
                        .put("Alexa.Entitlements.RemarkableAlexa.Benefits")
                        .put("{\"benefits\":[{\"benefitId\":\"alexa_premium_default\",\"entitlementStatus\":\"ENTITLED\"}]}"));
        try {
            host.deliver(step);
            // Reaching here means the step was accepted, which fails the test.
            throw new AssertionError("The start set the benefits state");
        } catch (IllegalArgumentException expected) {
            host.settle();
        }
        // The endpoint state is still the empty object read at startup.
        assertEquals("{}", ((ApplicationComponent) AriaGlobals.INSTANCE.component).getCsmManager().cachedValue);
    }

    @Test
    public void latencyTimeSequenceFatalsAndDeviceMetricsReachTheirServices() throws Exception {
        host.run("examples/metrics.json");
        // Polls up to 20 times, 50 ms apart, about a second, for the dismissal metric's upload.
        for (int i = 0; i < 20 && DocumentsTest.uploaded("LoadingScreen.Dismiss") == null; i++) {
            Thread.sleep(50);
        }

        final List<String> latency = ((UplService) Device.get("latency metrics")).sent;
        assertTrue(latency.toString(), latency.stream()
                .anyMatch(record -> record.startsWith("recordUserPerceivedLatency d-1 Visual ")));
        // The metrics carry the app's version as the manifest gives it, "AriaRuntime" read as "APL".
        assertTrue(latency.toString(), latency.stream().anyMatch(record -> record.contains("APLVersion=APL-2026.2.144.0")));
        // The time sequence service got exactly one entry.
        assertEquals(List.of("submitEntry INSTANCE event-1 Aria []"), ((TsbService) Device.get("time sequence")).sent);
        final List<String> fatals = ((UpfService) Device.get("user-perceived fatals")).sent;
        // The last fatal names the document that was not a JSON object.
        assertEquals("submitEntry FATAL VOICE  Aria The document is not a JSON object", fatals.get(fatals.size() - 1));
        final MetricEvent dismissed = DocumentsTest.uploaded("LoadingScreen.Dismiss");
        assertEquals(1.0, dismissed.payload.values.get("LoadingScreen.Dismiss"));
        assertEquals("Aria.weather", dismissed.payload.values.get("DomainName"));
        assertEquals("true", dismissed.payload.values.get("IsSuccess"));
    }

    @Test
    public void aDocumentsIdleTimeoutIsPushedToTheTimeoutServiceAndEndsTheExperience() throws Exception {
        host.deliver(Host.read("examples/screen-timeout.json"));
        host.settle();
        final AriaActivity activity = host.activity(AriaActivity.class);
        final TimeoutServiceStandIn timeouts = Device.get("screen timeout");
        // The last call to the timeout service carries the document's 8 s policy.
        assertTrue(timeouts.calls.get(timeouts.calls.size() - 1).endsWith("TimeoutPolicy<8s,flags=0,persistent=no>"));

        // 9 s passes the 8 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        host.settle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void aRendersSegmentsGoThroughTheCompositeRecorderToTheLatencyAndTimeSequenceServices() throws Exception {
        // The speech service's intent names its interaction (event_id).
        final JSONObject render = ScreensTest.renderDocument("main", "Hello");
        // The extras name the interaction e-1.
        host.deliver(render.put("extras", new JSONObject().put("event_id", "e-1")));
        host.settle();

        assertTrue(((UplService) Device.get("latency metrics")).sent.stream().anyMatch(record ->
                record.startsWith("recordDeviceProcessingSegment d-1 Visual ") && record.endsWith(" OnRenderDocument")));
        // The time sequence entry carries the interaction id e-1.
        assertTrue(((TsbService) Device.get("time sequence")).sent.contains("submitEntry INSTANCE e-1 Aria [eventId]"));
    }

    @Test
    public void aFlushWithNothingRecordedUploadsNothing() throws Exception {
        // As the loading overlay counts its dismissal, without the count.
        final MetricsManager metrics = AplMetricsRouter.createMetricsManager(host.app);
        AplMetricsRouter.createMetric(metrics, "qgg8/2/02330460")
                .registerMetric(new MetricsCounter("LoadingScreen.Dismiss", new ArrayList<>()));
        // The upload count before the flush, to compare against.
        final int uploaded = MetricsUploadServiceStandIn.get().events.size();

        metrics.flush(true);
        // Shutting down the executor and waiting lets any upload work finish before the count is
        // read again.
        metrics.executor.shutdown();
        assertTrue(metrics.executor.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals(uploaded, MetricsUploadServiceStandIn.get().events.size());
    }

    @Test
    public void withoutTheScreenTimeoutServiceTheScreenTriesToBindThreeTimesThenGivesUp() throws Exception {
        // Without the timeout service, the bind to it cannot succeed.
        Device.remove(TimeoutServiceStandIn.class);
        host.deliver(Host.read("examples/render-document.json"));
        host.settle();
        // 40 s gives every retry time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        host.settle();

        // The last word of each bindService log line: three retries, then the line that gives up.
        assertEquals(List.of("retrying.", "retrying.", "retrying.", "efforts."),
                ShadowLog.getLogsForTag("g").stream().filter(item -> item.msg.startsWith("bindService()"))
                        .map(item -> item.msg.substring(item.msg.lastIndexOf(' ') + 1)).collect(Collectors.toList()));
    }

    @Test
    public void aMetricIsPublishedInMemoryAndToTheDeviceMetricsAndOneWithoutAPublisherNowhere() {
        // The app's composite publisher, as its renderers count with it.
        final CompositeMetricsPublisher metrics = (CompositeMetricsPublisher)
                ((ApplicationComponent) AriaGlobals.INSTANCE.component).ariaMetricsProvider.get();
        // The counter id that the publisher registered for received intents.
        final int received = metrics.intentReceivedCounterId;
        metrics.incrementCount(received);

        // One increment reaches both the local and the device metrics publishers.
        assertEquals(1, metrics.localPublisher.getRecord(received).count);
        assertEquals(1.0, metrics.minervaPublisher.getMetric(received).value.getValue(), 0);
        // A metric that no publisher registered is counted nowhere, and fails nothing.
        metrics.incrementCount(999);
        assertNull(metrics.minervaPublisher.getMetric(999));
        assertNull(metrics.localPublisher.getRecord(999));
    }
}
