/*
 * Checks that the two UPL latency recorders turn their calls into messages on a UplService
 * installed for both the Alexa and the non-Alexa action, and that malformed points are refused
 * before anything is sent. A directive recorder takes its directive from the holder binder in an
 * intent's extras and tags each message with the directive id. The non-Alexa recorder tags
 * messages with the interaction id and name given at creation. Each test idles the main looper
 * before reading service.sent, the text log of the calls the service received.
 */
package amazon.speech.simclient.metrics.upl.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveHolder;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder.UplType;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import device.DeviceServices;
import device.UplService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UplMetricsRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UplService service;

    /**
     * Installed before each test, so the sent log a test reads holds only that test's calls.
     */
    @Before
    public void installService() {
        service = DeviceServices.install(UplService.class, UplService.PERMISSION,
                UplService.ACTION, UplService.NON_ALEXA_ACTION);
    }

    /**
     * Both clients come from getInstance on the shared application, so tearing them down after
     * each test keeps the next test from reusing one bound to the previous service.
     */
    @After
    public void releaseClients() {
        UplMetricsClient.getInstance(app).teardown();
        NonAlexaUplMetricsClient.getInstance(app).teardown();
    }

    @Test
    public void recordsTheLatencyOfADirective() {
        final Bundle extras = new Bundle();
        // The recorder reads the directive out of this binder extra, and its id d-1 is what each
        // sent message carries.
        extras.putBinder(DirectiveIntent.EXTRA_DIRECTIVE_HOLDER, DeviceServices.remote(
                new DirectiveHolder(new Directive("d-1", "s-1", "Alexa.Presentation.APL",
                        "RenderDocument", new DirectiveKeys("{}"), "{}"))));
        final UplMetricsRecorder recorder =
                UplMetricsRecorder.createRecorder(new Intent().putExtras(extras), app);
        final UplTimePoint time = UplTimePoint.now();

        recorder.recordDeviceProcessingSegment("inflate", UplType.Visual, "group", "schema", time);
        recorder.recordUserPerceivedLatency(UplType.Visual, time);
        recorder.attachMetadataCustomProcessingPoint(Collections.singletonMap("skill", "s"),
                UplType.Visual, "group", "schema");
        shadowOf(Looper.getMainLooper()).idle();

        // Expected form: call name, directive id, UPL type and the time point's uptime in
        // milliseconds. The metadata message carries the map in place of a time.
        final String point = "d-1 Visual " + time.getUpTimeMS();
        assertEquals(Arrays.asList("recordDeviceProcessingSegment " + point + " inflate",
                "recordUserPerceivedLatency " + point,
                "attachMetadataCustomProcessingPoint d-1 Visual {skill=s}"), service.sent);
    }

    @Test
    public void recordsAnInteractionWithoutDirective() {
        final NonAlexaUplMetricsRecorder recorder =
                NonAlexaUplMetricsRecorder.createRecorder("i-1", "aria", app);

        recorder.recordInteractionStart("tap");
        recorder.recordUserPerceivedLatency(UplType.Audio);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("recordInteractionStart i-1 aria tap",
                "recordUserPerceivedLatency i-1 Audio"), service.sent);
    }

    @Test
    public void refusesPointsWithoutNameOrTime() {
        final NonAlexaUplMetricsRecorder recorder =
                NonAlexaUplMetricsRecorder.createRecorder("i-1", "aria", app);
        // An uptime of 0 ms is treated as a missing time and is refused.
        final UplTimePoint bootTime = UplTimePoint.withUpTimeMS(0);

        assertThrows(IllegalArgumentException.class, () -> recorder.recordDeviceProcessingSegment(
                "", UplType.Visual, "group", "schema"));
        assertThrows(IllegalArgumentException.class,
                () -> recorder.recordUserPerceivedLatency(UplType.Visual, bootTime));
        assertThrows(IllegalArgumentException.class,
                () -> NonAlexaUplMetricsRecorder.createRecorder("", "aria", app));
        shadowOf(Looper.getMainLooper()).idle();

        // Each refused call threw before reaching the service, so even after idling nothing was
        // sent.
        assertTrue(service.sent.isEmpty());
    }
}
