/*
 * Tests ExtensionMediator against one shared registrar holding the legacy metrics extension and
 * the legacy echo extension defined here. In one test a metrics V2 extension is added to the same
 * registrar. Each test builds Content from a document naming extensions and settings, and has a
 * mediator load them under a grant callback. It then runs extension commands and checks telemetry
 * calls, messages sent back through the mediator's callback, and published metrics. Commands are
 * expected to fail for extensions that were not loaded or after finish.
 */
package com.amazon.apl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.alexaext.metricsextensionv2.Destination;
import com.amazon.alexaext.metricsextensionv2.DestinationFactory;
import com.amazon.alexaext.metricsextensionv2.Metric;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.extension.metrics.MetricsExtension;
import com.amazon.apl.metricsextensionV2.Destination.AplMetricsExtensionV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExtensionMediatorTest {

    /** A legacy extension whose Ping command answers with an OnPong event. */
    private static final class EchoExtension extends LegacyLocalExtension {
        @Override
        public String getUri() {
            // Matches the Echo entry the documents request.
            return "aplext:echo:10";
        }

        @Override
        public List getCommandDefinitions() {
            return Collections.singletonList(new ExtensionCommandDefinition(getUri(), "Ping").property("text", "", true));
        }

        @Override
        public void onExtensionEvent(String name, String uri, Map<String, Object> source, Map<String, Object> custom,
                IExtensionEventCallback.IExtensionEventCallbackResult result) {
            // The command's result is whatever sendExtensionEvent returns.
            result.onResult(sendExtensionEvent("OnPong", custom));
        }
    }

    /**
     * Messages the mediator passes on from extensions, in the order sent.
     */
    private final List<String> mMessages = new ArrayList<>();
    /**
     * Records metrics calls as strings such as "create app/taps COUNTER".
     */
    private final RecordingTelemetry mTelemetry = new RecordingTelemetry();
    private final ExtensionRegistrar mRegistrar = new ExtensionRegistrar()
            .registerExtension(new LegacyLocalExtensionProxy(new MetricsExtension(mTelemetry)))
            .registerExtension(new LegacyLocalExtensionProxy(new EchoExtension()));

    /**
     * Every mediator shares mRegistrar and mMessages; only the grant callback differs between
     * tests.
     */
    private ExtensionMediator mediator(ExtensionMediator.IExtensionGrantRequestCallback grant) {
        return new ExtensionMediator(mRegistrar, grant, (activity, message) -> mMessages.add(message));
    }

    private Content content(String extensions, String settings) throws Exception {
        // The document holds only extensions and settings; the Content callbacks do nothing.
        String document = "{\"extensions\":" + extensions + ",\"settings\":" + settings + "}";
        return Content.create(document, APLOptionsTest.appOptions().build(), new Content.CallbackV2() {
            @Override
            public void onComplete(Content content) {
            }

            @Override
            public void onError(Exception e) {
            }
        }, null, null);
    }

    @Test
    public void commandsReachRegisteredExtensionsAndEventsComeBack() throws Exception {
        Content content = content("[{\"name\":\"Metrics\",\"uri\":\"aplext:metrics:10\"},"
                + "{\"name\":\"Echo\",\"uri\":\"aplext:echo:10\"}]", "{\"Metrics\":{\"applicationId\":\"app\"}}");
        ExtensionMediator mediator = mediator(new ExtensionGrantCallback());

        // With both extensions known and granted, loadExtensions returns exactly the requests the
        // content made.
        assertEquals(content.getExtensionRequests(), mediator.loadExtensions(content, RootConfig.create(RuntimeEnvironment.getApplication())));
        Map<String, Object> counter = new HashMap<>();
        counter.put("metricId", "taps");
        counter.put("amount", 2);
        assertTrue(mediator.executeCommand("aplext:metrics:10", "IncrementCounter", counter));
        // The counter is named applicationId/metricId, "app/taps", created once and then increased
        // by the given amount of 2.
        assertEquals(Arrays.asList("create app/taps COUNTER", "increment app/taps 2"), mTelemetry.calls);

        assertTrue(mediator.executeCommand("aplext:echo:10", "Ping", Collections.singletonMap("text", "hi")));
        // The OnPong event is sent before the command's CommandSuccess reply.
        JSONObject event = new JSONObject(mMessages.get(0));
        assertEquals("Event", event.getString("method"));
        assertEquals("OnPong", event.getString("name"));
        assertEquals("hi", event.getJSONObject("payload").getString("text"));
        assertEquals("CommandSuccess", new JSONObject(mMessages.get(1)).getString("method"));

        // After finish, commands to a previously loaded extension return false.
        mediator.finish();
        assertFalse(mediator.executeCommand("aplext:echo:10", "Ping", Collections.singletonMap("text", "hi")));
    }

    @Test
    public void unknownOrDeniedExtensionIsNotRegistered() throws Exception {
        Content content = content("[{\"name\":\"Unknown\",\"uri\":\"aplext:unknown:10\"},"
                + "{\"name\":\"Echo\",\"uri\":\"aplext:echo:10\"}]", "{}");
        // Unknown has no registered extension and Echo is denied by the grant callback, so nothing
        // loads and neither command reaches an extension.
        ExtensionMediator mediator = mediator(uri -> !uri.equals("aplext:echo:10"));

        assertTrue(mediator.loadExtensions(content, RootConfig.create(RuntimeEnvironment.getApplication())).isEmpty());
        assertFalse(mediator.executeCommand("aplext:unknown:10", "Ping", Collections.emptyMap()));
        assertFalse(mediator.executeCommand("aplext:echo:10", "Ping", Collections.singletonMap("text", "hi")));
        assertTrue(mMessages.isEmpty());
    }

    @Test
    public void metricsV2PublishesToTheDestinationItsSettingsName() throws Exception {
        List<String> published = new ArrayList<>();
        // Returns a Destination only when the settings contain a destination entry, and null
        // otherwise.
        DestinationFactory factory = new DestinationFactory() {
            @Override
            public Destination createDestination(JSONObject settings) {
                return settings.has("destination") ? new Destination() {
                    @Override
                    public void publish(Metric metric) {
                        published.add(metric.getName() + "=" + metric.getValue() + " " + metric.getDimensions());
                    }

                    @Override
                    public void publish(List<Metric> metrics) {
                    }
                } : null;
            }
        };
        mRegistrar.registerExtension(new LocalExtensionProxy(new AplMetricsExtensionV2(factory, new APLExtensionExecutor())));
        String extension = "[{\"name\":\"M\",\"uri\":\"aplext:metrics:20\"}]";
        ExtensionMediator withoutDestination = mediator(new ExtensionGrantCallback());
        // Without a destination in its settings the V2 extension does not load, so the result is
        // empty; a null RootConfig is accepted here.
        assertTrue(withoutDestination.loadExtensions(content(extension, "{}"), null).isEmpty());

        ExtensionMediator mediator = mediator(new ExtensionGrantCallback());
        mediator.loadExtensions(content(extension, "{\"M\":{\"destination\":{\"type\":\"test\"}}}"), null);
        Map<String, Object> counter = new HashMap<>();
        counter.put("metricId", "launches");
        counter.put("dimensions", Collections.singletonMap("screen", "home"));
        // No amount is given, and the published value is 1.0, so the counter grows by one; the
        // dimensions map is passed through unchanged.
        assertTrue(mediator.executeCommand("aplext:metrics:20", "IncrementCounter", counter));
        // The published list is checked only after the main looper has been drained.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("launches=1.0 {screen=home}"), published);
    }
}
