/*
 * Checks how the base client behaves while binding, under Robolectric. Calls made before the
 * service connects are held back. Once the main looper runs, they are sent after
 * attachClientInstance, in the order they were made. A service whose binder throws
 * DeadObjectException still counts as connected, and the guard around the call reports false.
 */
package amazon.speech.simclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.directive.DirectiveClient;

import android.content.ComponentName;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Parcel;

import com.amazon.aria.conversationalstate.SimCallGuard;

import device.DeviceServices;
import device.DirectiveServer;
import device.SpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseClientTest {

    @Test
    public void queuesCallsUntilBound() {
        final SpeechService speechService = DeviceServices.install(SpeechService.class,
                SpeechService.PERMISSION, DirectiveServer.ACTION);
        final DirectiveClient client = new DirectiveClient(RuntimeEnvironment.getApplication());

        // Neither call reaches the service yet, since binding completes only when the main looper
        // is idled.
        client.acknowledgeDirective("d-1");
        client.rejectSequence("s-1");
        assertFalse(client.isRealServiceConnected());
        // Before binding, a value-returning call on the service throws
        // ReturnValueMethodInvocationException instead of answering.
        assertThrows(BaseClient.ReturnValueMethodInvocationException.class,
                () -> client.getService().asBinder());
        assertEquals(Collections.emptyList(), speechService.sent);

        // Idling runs the queued bind: attachClientInstance goes first, then the held calls in
        // their original order.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client.isRealServiceConnected());
        assertEquals(Arrays.asList("attachClientInstance", "acknowledgeDirective d-1",
                "rejectSequence s-1"), speechService.sent);
    }

    @Test
    public void serviceDyingMidCallIsCaughtByTheGuard() {
        DeviceServices.register(new ComponentName("device", "device.DeadService"),
                SpeechService.PERMISSION, DirectiveServer.ACTION, new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                            throws DeadObjectException {
                        // Every transaction fails as if the remote process had died.
                        throw new DeadObjectException();
                    }
                });
        final DirectiveClient client = new DirectiveClient(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client.isRealServiceConnected());
        // SimCallGuard.call returns false when the wrapped call fails. The test passes only if the
        // dead-object failure is kept inside the guard.
        assertFalse(SimCallGuard.call("test", "acknowledgeDirective", client,
                () -> client.acknowledgeDirective("d-1")));
    }
}
