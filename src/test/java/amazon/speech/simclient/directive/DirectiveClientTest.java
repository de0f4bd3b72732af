/*
 * Tests the directive client against a fake speech service whose sent list records each call it
 * receives. The list starts with attachClientInstance from the bind in bindClient. BLOCKING has
 * isBlocking true in its keys and serves every test as directive d-1 in sequence s-1.
 */
package amazon.speech.simclient.directive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.event.IEventCallback;

import android.os.Looper;

import device.DeviceServices;
import device.DirectiveServer;
import device.SpeechService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectiveClientTest {
    private static final Directive BLOCKING = new Directive("d-1", "s-1", "Alexa.Presentation.APL",
            "RenderDocument", new DirectiveKeys("{\"isBlocking\":true}"), "{}");

    private SpeechService speechService;
    private DirectiveClient client;

    @Before
    public void bindClient() {
        speechService = DeviceServices.install(SpeechService.class, SpeechService.PERMISSION,
                DirectiveServer.ACTION);
        client = new DirectiveClient(RuntimeEnvironment.getApplication());
        // Idling here finishes the bind, so each test starts with attachClientInstance already in
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acknowledgesOnlyBlockingDirectives() {
        final Directive nonBlocking = new Directive("d-2", "s-1", "Alexa.Presentation.APL",
                "ExecuteCommands", new DirectiveKeys("{}"), "{}");

        assertEquals(InvocationStatus.SUCCESS, client.acknowledgeDirective(BLOCKING));
        // The non-blocking directive still reports SUCCESS but sends nothing, so sent gains only
        // d-1.
        assertEquals(InvocationStatus.SUCCESS, client.acknowledgeDirective(nonBlocking));

        assertEquals(Arrays.asList("attachClientInstance", "acknowledgeDirective d-1"),
                speechService.sent);
    }

    @Test
    public void cancelsAndRejectsSequences() {
        // The sequence to cancel comes from the directive, s-1, not from its id d-1.
        client.cancelDirectiveSequence(BLOCKING);
        client.rejectSequence("s-2");

        assertEquals(Arrays.asList("attachClientInstance", "cancelDirectiveSequence s-1",
                "rejectSequence s-2"), speechService.sent);
    }

    @Test
    public void sendsSuccessEventAndGetsResult() {
        final List<String> results = new ArrayList<>();
        final IEventCallback callback = new IEventCallback.Stub() {
            @Override
            public void onResult(String eventResult, String avsEventResult) {
                results.add(eventResult + "/" + avsEventResult);
            }

            @Override
            public void onResultSuccessNoContent() {
            }

            @Override
            public void onResultWithEventId(String eventResult, String avsEventResult,
                    String eventId) {
            }
        };

        client.sendSuccessEvent(new SuccessRequest.Builder().directive(BLOCKING).build(), callback);

        // Index 1 skips the attachClientInstance entry at index 0.
        assertEquals("sendSuccessEvent d-1", speechService.sent.get(1));
        // onResult joins the two results the service answered as SUCCESS/SUCCESS. No idle runs
        // first, so the answer arrives during the call itself.
        assertEquals(Arrays.asList("SUCCESS/SUCCESS"), results);
    }
}
