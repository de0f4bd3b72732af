/*
 * Drives ExplicitFocusClient against a SpeechService installed for the explicit focus action, and
 * checks both what the service receives and what the system visual focus callbacks report. Plain
 * focus calls are read back from the service's sent list. Each system visual call reports one
 * SystemVisualFocusResult to its callback, and these are collected in call order into a single
 * list.
 */
package amazon.speech.simclient.focus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import device.DeviceServices;
import device.ExplicitFocusServer;
import device.SpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExplicitFocusClientTest {

    @Test
    public void acquiresAndReleasesFocus() {
        final SpeechService speechService = DeviceServices.install(SpeechService.class,
                SpeechService.PERMISSION, ExplicitFocusServer.ACTION);
        final ExplicitFocusClient client =
                new ExplicitFocusClient(RuntimeEnvironment.getApplication());
        // Idling the main looper lets the client's pending service connection complete before any
        // call is made.
        shadowOf(Looper.getMainLooper()).idle();
        final List<SystemVisualFocusResult> results = new ArrayList<>();

        client.acquireFocus("Alexa.Presentation.APL", 51);
        client.releaseFocus("Alexa.Presentation.APL", 51);
        client.acquireSystemVisualFocus("Alexa.Presentation.APL", 2038, results::add);
        // Another interface is refused while the focus is held, and can't release it.
        client.acquireSystemVisualFocus("Alerts", 2038, results::add);
        client.releaseSystemVisualFocus("Alerts", 2038, results::add);
        client.releaseSystemVisualFocus("Alexa.Presentation.APL", 2038, results::add);
        // Runs what is still queued on the main looper, so every result callback has reached the
        // list before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("releaseFocus Alexa.Presentation.APL 51", speechService.sent.get(1));
        assertEquals(Arrays.asList(SystemVisualFocusResult.SUCCESS,
                SystemVisualFocusResult.REJECTED, SystemVisualFocusResult.REJECTED,
                SystemVisualFocusResult.SUCCESS), results);
    }
}
