/*
 * Shows that a SettingsClient callback hears only the setting it is registered for, and only while
 * it is registered. Values are changed directly on the SpeechService's settings, and the callback
 * turns each change it hears into name=value text.
 */
package amazon.speech.simclient.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import device.DeviceServices;
import device.SettingsServer;
import device.SpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsClientTest {

    @Test
    public void receivesSettingChangesUntilUnregistered() throws RemoteException {
        final SpeechService speechService = DeviceServices.install(SpeechService.class,
                SpeechService.PERMISSION, SettingsServer.ACTION);
        final SettingsClient client = new SettingsClient(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> heard = new ArrayList<>();
        final SettingsStatusCallback callback =
                data -> heard.add(data.getName() + "=" + data.getValue());
        speechService.settings.set("listening", false);

        // With true as the third argument, the current value (listening=false) is delivered at
        // registration, which is why it heads the expected list.
        client.registerCallback("listening", callback, true);
        speechService.settings.set("listening", true);
        // A different setting name does not reach the listening callback, and the change back to
        // false after unregistering is not heard.
        speechService.settings.set("thinking", true);
        client.unregisterCallback("listening", callback);
        speechService.settings.set("listening", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("listening=false", "listening=true"), heard);
    }
}
