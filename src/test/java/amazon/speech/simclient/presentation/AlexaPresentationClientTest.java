/*
 * Puts a presentation with one window resource through AlexaPresentationClient and removes it
 * twice, checking the PresentationService state and the results handed to the callback. The put is
 * visible in service.presentations before the main looper is idled. The callback results are read
 * only after idling.
 */
package amazon.speech.simclient.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import device.DeviceServices;
import device.PresentationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlexaPresentationClientTest {

    @Test
    public void putsAndRemovesAPresentation() {
        final PresentationService service = DeviceServices.install(PresentationService.class,
                PresentationService.PERMISSION, PresentationService.ACTION);
        final AlexaPresentationClient client =
                new AlexaPresentationClient(RuntimeEnvironment.getApplication(), () -> { });
        // Lets the client's binding to the installed service complete before the first request.
        shadowOf(Looper.getMainLooper()).idle();
        final List<PresentationCallbackResult> results = new ArrayList<>();

        client.putPresentation(new Presentation("presentation://p-1", Collections.singletonList(
                new Resource("w-1", ResourceType.WINDOW,
                        Collections.singletonList("Alexa.Presentation.APL")))), results::add);
        assertEquals("w-1",
                service.presentations.get("presentation://p-1").getResources().get(0).getId());
        client.removePresentation("presentation://p-1", results::add);
        // Removed already: the service does not know it.
        client.removePresentation("presentation://p-1", results::add);
        shadowOf(Looper.getMainLooper()).idle();

        // One result per call, in call order: the put and the first remove succeed, and the
        // repeated remove reports NOT_FOUND.
        assertEquals(Arrays.asList(PresentationCallbackResult.SUCCESS,
                PresentationCallbackResult.SUCCESS, PresentationCallbackResult.NOT_FOUND), results);
    }
}
