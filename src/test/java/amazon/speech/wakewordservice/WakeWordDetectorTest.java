/*
 * Tests WakeWordDetector and WakeWordClient against an installed WakeWordService, whose sent list
 * logs each call it receives. A detector comes from createWakeWordDetector, connects when the main
 * looper is idled, and forwards detections from the service to its WakeWordListener. Some requests
 * made before the connection are sent once it completes. Availability depends on the service being
 * present and guarded by an accepted permission.
 */
package amazon.speech.wakewordservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import device.Device;
import device.DeviceServices;
import device.WakeWordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WakeWordDetectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a listener that logs each callback as text into heard, reading the wake word from the
     * result bundle's wakeWord key.
     */
    private static WakeWordListener recordingTo(List<String> heard) {
        return new WakeWordListener() {
            @Override
            public void onWakeWordDetected(Bundle result) {
                heard.add("detected " + result.getString("wakeWord"));
            }

            @Override
            public void onWakeWordDetectorStateChanged(int state) {
                heard.add("state " + state);
            }

            @Override
            public void onCurrentWakeWordSpeechMarkReceived() {
                heard.add("speech mark");
            }
        };
    }

    @Test
    public void listensToTheWakeWord() throws Exception {
        final WakeWordService service = DeviceServices.install(WakeWordService.class,
                WakeWordService.PERMISSION, WakeWordService.ACTION);
        assertTrue(WakeWordDetector.isWakeWordDetectionAvailable(app));
        final WakeWordDetector detector = WakeWordDetector.createWakeWordDetector(app);
        final List<String> heard = new ArrayList<>();
        detector.setWakeWordListener(recordingTo(heard));
        shadowOf(Looper.getMainLooper()).idle();

        final Bundle result = new Bundle();
        result.putString("wakeWord", "alexa");
        // The service pushes the detection to the detector's listener, and it is heard only after
        // the main looper is idled.
        service.detect(result);
        shadowOf(Looper.getMainLooper()).idle();
        detector.destroy();

        assertEquals(Arrays.asList("detected alexa"), heard);
        // The connection registers the detector with addWakeWordListener, and destroy removes it.
        assertEquals(Arrays.asList("addWakeWordListener", "removeWakeWordListener"), service.sent);
    }

    @Test
    public void statesAskedBeforeConnectingAreSentOnConnect() {
        final WakeWordService service = DeviceServices.install(WakeWordService.class,
                WakeWordService.PERMISSION, WakeWordService.ACTION);
        final WakeWordDetector detector = WakeWordDetector.createWakeWordDetector(app);

        // Before the main looper is idled the detector is not connected: both state setters return
        // false, while acquireAudioSource still returns true.
        assertFalse(detector.setSystemDetectorState(WakeWordDetector.STATE_ENABLED));
        assertFalse(detector.setSystemDetectorState(WakeWordDetector.STATE_DISABLED));
        assertFalse(detector.setWWDetectionState(3));
        assertTrue(detector.acquireAudioSource(6, true));
        shadowOf(Looper.getMainLooper()).idle();

        // On connecting, the audio source request is sent and the two system detector states
        // collapse into a single setDetectorState call. The earlier setWWDetectionState request is
        // not among the sent calls.
        assertEquals(Arrays.asList("addWakeWordListener", "acquireAudioSource 6",
                "setDetectorState 2"), service.sent);
        assertTrue(detector.setWWDetectionState(WakeWordDetector.STATE_ENABLED));
        // Once connected, setWWDetectionState returns true and goes straight to the service as the
        // fourth sent call.
        assertEquals("setWWDetectionState 1", service.sent.get(3));
    }

    @Test
    public void aDetectorRefusesCallsFromAnotherThread() throws Exception {
        DeviceServices.install(WakeWordService.class, WakeWordService.PERMISSION, WakeWordService.ACTION);
        final WakeWordDetector detector = WakeWordDetector.createWakeWordDetector(app);
        final List<Throwable> thrown = new ArrayList<>();
        // Calling from a thread other than the one that created the detector throws, and the
        // exception is collected here instead of being lost in that thread.
        final Thread other = new Thread(() -> {
            try {
                detector.getWakeWordListener();
            } catch (RuntimeException e) {
                thrown.add(e);
            }
        });
        other.start();
        // join makes the other thread's write to thrown visible before the size is checked.
        other.join();
        assertEquals(1, thrown.size());
    }

    @Test
    public void detectionNeedsAServiceWithAnAcceptedPermission() {
        Device.remove(WakeWordService.class);
        assertFalse(WakeWordDetector.isWakeWordDetectionAvailable(app));
        assertNull(WakeWordDetector.createWakeWordDetector(app));

        DeviceServices.install(WakeWordService.class, "some.other.PERMISSION", WakeWordService.ACTION);
        // Unlike a missing service, a service under an unaccepted permission makes the
        // availability check throw instead of returning false.
        assertThrows(RuntimeException.class, () -> WakeWordDetector.isWakeWordDetectionAvailable(app));
    }

    @Test
    public void clientUpdatesAndQueriesActiveWakeWords() {
        DeviceServices.install(WakeWordService.class,
                WakeWordService.PERMISSION, WakeWordService.ACTION);
        final WakeWordClientHandle handle = new WakeWordClientHandle();
        assertTrue(handle.serviceExists(app));
        final WakeWordClient client = handle.createClient(app);
        assertNull(client.queryActiveWakeWords());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client.updateActiveWakeWords(true, "Alexa", "en_US", 1, null));

        // The update given Alexa and en_US is read back as the id alexa and the language tag
        // en-US.
        final WakeWord active = client.queryActiveWakeWords().getWakeWords().get(0);
        assertEquals("alexa", active.getId());
        assertEquals("en-US", active.getLocale().toLanguageTag());
        assertEquals(WakeWordInterface.Status.STATUS_ENABLED, active.getStatus());
        assertEquals(Arrays.asList(Arrays.asList("alexa")), client.queryApplicableWakeWords("en-US"));
    }
}
