/*
 * Checks that the fatals client delivers an owner registration and a fatal entry to the device
 * service in call order, and that it sends nothing when the service found is guarded by another
 * permission. Each test idles the main looper after building the client so its binding completes
 * before calls are made.
 */
package com.amazon.userperceivedfatals.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

import device.DeviceServices;
import device.UpfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserPerceivedFatalsClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one fatal for a voice interaction whose id r-1 is the one registered with its owner
     * in the first test.
     */
    private static UserPerceivedFatalsMetricEntry fatal() {
        return new UserPerceivedFatalsMetricEntry(UserPerceivedFatalsMetricEntry.MetricType.FATAL,
                new UserPerceivedFatalsInteraction(
                        UserPerceivedFatalsInteraction.InteractionType.VOICE, "r-1", "Aria"),
                "Aria", "RENDER_DOCUMENT_FAILED");
    }

    @Test
    public void submitsAFatal() {
        final UpfService service = DeviceServices.install(UpfService.class, UpfService.PERMISSION,
                UpfService.ACTION);
        final InternalServiceClient client = new InternalServiceClient(app);
        // Idling lets the bind posted by the constructor connect, so the calls below are recorded
        // without a further idle.
        shadowOf(Looper.getMainLooper()).idle();

        client.setInteractionIdOwnerComponent("r-1", Collections.singletonList("Aria"));
        client.submitEntry(fatal());

        // Both calls arrive in call order, each in the service's record format.
        assertEquals(Arrays.asList("setInteractionIdOwnerComponent r-1 [Aria]",
                "submitEntry FATAL VOICE r-1 Aria RENDER_DOCUMENT_FAILED"), service.sent);
    }

    @Test
    public void dropsEntriesWithoutAGuardedService() {
        // The service is listed under an unrelated permission, so the client must not deliver to
        // it.
        final UpfService service = DeviceServices.install(UpfService.class,
                "some.other.PERMISSION", UpfService.ACTION);
        final InternalServiceClient client = new InternalServiceClient(app);
        shadowOf(Looper.getMainLooper()).idle();

        client.submitEntry(fatal());
        // A second idle gives any posted delivery the chance to run, so the empty record shows the
        // entry was dropped, not just delayed.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.sent.isEmpty());
    }
}
