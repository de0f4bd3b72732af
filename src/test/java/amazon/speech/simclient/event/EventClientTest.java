/*
 * Sends events through the event client to a fake speech service, which records each one as
 * sendEvent, namespace.name and payload. One test checks that a callback asking for the AVS result
 * through optAVSEventResult hears it with an event id, while a plain callback hears only the
 * result. The other checks that bad metadata is refused before anything is sent, and that a
 * non-JSON payload is sent but answered with INVALID_EVENT.
 */
package amazon.speech.simclient.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.InvocationStatus;

import android.os.Looper;

import device.DeviceServices;
import device.EventServer;
import device.SpeechService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventClientTest {
    private static final EventMetadata USER_EVENT = new EventMetadata.Builder()
            .setNamespace("Alexa.Presentation.APL").setName("UserEvent")
            .setPresentationUri("presentation://p-1").build();

    private final List<String> results = new ArrayList<>();
    private SpeechService speechService;
    private EventClient client;

    @Before
    public void bindClient() {
        speechService = DeviceServices.install(SpeechService.class, SpeechService.PERMISSION,
                EventServer.ACTION);
        client = new EventClient(RuntimeEnvironment.getApplication());
        // Idling finishes the bind, so the sends in each test go straight to the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsEventAndHearsTheAnswerEachCallbackAskedFor() {
        client.sendEvent(USER_EVENT, "{\"arguments\":[]}", result -> results.add(result.name()));
        client.sendEvent(USER_EVENT, "{}", new ExtensibleEventStatusCallback() {
            @Override
            public void onResult(EventResult result) {
                results.add(result.name());
            }

            @Override
            public void onResultWithEventId(AVSEventResult result, String eventId) {
                results.add(result + " " + eventId);
            }

            @Override
            public boolean optAVSEventResult() {
                // Returning true routes the answer to onResultWithEventId, which records SUCCESS
                // with the id event-2 that the fake supplies.
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("sendEvent Alexa.Presentation.APL.UserEvent {\"arguments\":[]}",
                "sendEvent Alexa.Presentation.APL.UserEvent {}"), speechService.sent);
        assertEquals(Arrays.asList("SUCCESS", "SUCCESS event-2"), results);
    }

    @Test
    public void malformedEventIsRefused() {
        // Metadata without a name fails at once with INVALID_INPUT, and nothing is sent or called
        // back.
        assertEquals(InvocationStatus.INVALID_INPUT, client.sendEvent(
                new EventMetadata.Builder().setNamespace("Alexa.Presentation.APL").build(), "{}",
                result -> results.add(result.name())));
        // A payload that is not JSON is still sent, so sent holds just this call, and its answer
        // arrives as INVALID_EVENT after the idle.
        client.sendEvent(USER_EVENT, "not json", result -> results.add(result.name()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, speechService.sent.size());
        assertEquals(Collections.singletonList("INVALID_EVENT"), results);
    }
}
