/*
 * Checks that device context published through the context client lands in the fake speech
 * service's entry map. Keys take the form namespace.name, with #token added for tokened entries,
 * and each key holds the latest payload.
 */
package amazon.speech.simclient.context;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import device.ContextServer;
import device.DeviceServices;
import device.SpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContextClientTest {

    @Test
    public void publishesAndRemovesDeviceContext() {
        final SpeechService speechService = DeviceServices.install(SpeechService.class,
                SpeechService.PERMISSION, ContextServer.ACTION);
        final ContextClient client = new ContextClient(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        client.addDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState", "{\"a\":1}",
                false);
        client.addDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState", "token-1",
                "{\"b\":2}", true);
        client.addDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState", "token-2",
                "{\"c\":3}", false);
        // After three adds, removing token-1 leaves two entries: the untokened one and token-2,
        // whose value is {"c":3}.
        client.removeDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState", "token-1");
        assertEquals(2, speechService.context.entries.size());
        assertEquals("{\"c\":3}", speechService.context.entries.get(
                "Alexa.Presentation.APL.RenderedDocumentState#token-2"));

        // Removing without a token clears every remaining entry, the tokened token-2 included.
        client.removeDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState");
        assertEquals(Collections.emptyMap(), speechService.context.entries);
    }
}
