/*
 * Binds a device state client to a fake device state service. It checks that disableTapToStop and
 * enableTapToStop each change the service's tap-to-stop flag at once, with no looper idle between
 * call and assertion.
 */
package amazon.speech.simclient.devicestate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import device.DeviceServices;
import device.DeviceStateService;
import device.SpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateClientTest {

    @Test
    public void disablesAndEnablesTapToStop() {
        final DeviceStateService service = DeviceServices.install(DeviceStateService.class,
                SpeechService.PERMISSION, DeviceStateService.ACTION);
        final DeviceStateClient client = new DeviceStateClient(RuntimeEnvironment.getApplication());
        // Idling the main looper completes the bind, and the calls after it reach the service
        // synchronously.
        shadowOf(Looper.getMainLooper()).idle();

        client.disableTapToStop();
        assertFalse(service.isTapToStopEnabled());
        client.enableTapToStop();
        assertTrue(service.isTapToStopEnabled());
    }
}
