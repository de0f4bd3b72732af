/*
 * Reads endpoint state through the endpoint state client, from a fake endpoint state service
 * installed before each test. Each answer is recorded as the result name followed by the payload
 * or the state list. The client's work runs by idling every looper, so the answers arrive with no
 * real threads.
 */
package amazon.speech.simclient.endpointstate.v3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;

import android.os.Looper;

import device.Device;
import device.DeviceServices;
import device.EndpointStateService;
import device.SettingsServer;
import device.SpeechService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndpointStateClientTest {
    private static final EndpointStateIdentifier BENEFITS =
            new EndpointStateIdentifier("Alexa.Entitlements.RemarkableAlexa", "Benefits");

    private final List<String> answers = new ArrayList<>();

    @Before
    public void installEndpointStateService() {
        DeviceServices.install(EndpointStateService.class, SpeechService.PERMISSION,
                EndpointStateService.ACTION);
    }

    @Test
    public void readsTheBenefitsFromSettingsAsNotEntitled() {
        DeviceServices.install(SpeechService.class, SpeechService.PERMISSION,
                SettingsServer.ACTION);

        // With the settings service installed, the Benefits read succeeds with an empty JSON
        // payload, which the test takes as not entitled.
        readBenefits();

        assertEquals(Collections.singletonList("SUCCESS {}"), answers);
    }

    @Test
    public void withoutTheSettingsServiceTheReadFails() {
        // With no speech service present, the read answers INTERNAL_ERROR and a null payload.
        Device.remove(SpeechService.class);
        readBenefits();

        assertEquals(Collections.singletonList("INTERNAL_ERROR null"), answers);
    }

    @Test
    public void aNullStateTypeAsksForTheStatesOfAllNamespaces() {
        final EndpointStateClient client = new EndpointStateClient(RuntimeEnvironment.getApplication());
        // A null state type asks for the states of all namespaces. The fake holds none, so the
        // answer is SUCCESS with an empty list.
        client.getAllEndpointStates(null, (states, result) -> answers.add(result + " " + states));
        idle();

        assertEquals(Collections.singletonList("SUCCESS []"), answers);
    }

    /** Reads as the app's start does, and lets the client's threads run until it answers. */
    private void readBenefits() {
        final EndpointStateClient client = new EndpointStateClient(RuntimeEnvironment.getApplication());
        client.getEndpointStateFromSettings(BENEFITS, EndpointStateType.AVS_SETTINGS,
                (identifier, payload, result) -> answers.add(result + " "
                        + (payload == null ? null : payload.getPayload())));
        idle();
    }

    /** Lets the client's threads run until it answers. */
    private static void idle() {
        // Five passes over all loopers let work that hops between threads finish: a message run on
        // one looper may post to another that was already idled in the same pass.
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }
}
