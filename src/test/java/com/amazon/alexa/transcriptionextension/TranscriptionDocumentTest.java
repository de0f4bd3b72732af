package com.amazon.alexa.transcriptionextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveHolder;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.directive.DirectiveKeys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.APLOptionsTest;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.enums.DisplayState;

import device.DeviceServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The transcription extension as the app registers it for a document (a local extension proxy):
 * the document's session and display state reach it, so live previews update the shown document
 * only while it is in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionDocumentTest {
    private static final String DOCUMENT = "{\"type\": \"APL\", \"version\": \"2023.2\","
            + " \"extensions\": [{\"name\": \"Transcription\", \"uri\": \"aplext:speechrecognitiontranscription:10\"}],"
            + " \"settings\": {\"Transcription\": {\"dataBindingName\": \"preview\"}},"
            + " \"mainTemplate\": {\"items\": [{\"type\": \"Text\", \"text\": \"${preview.text}\"}]}}";

    private final APLLayout layout = new APLLayout(RuntimeEnvironment.getApplication());
    private int directiveCount;

    private void preview(String text) {
        Directive directive = new Directive("d-" + ++directiveCount, "s-1", "SpeechRecognizer.LivePreview",
                "ShowPreview", new DirectiveKeys("{}"),
                "{\"transcription\":{\"text\":\"" + text + "\",\"locale\":\"en-US\",\"direction\":\"LTR\"},"
                        + "\"sequence\":\"LAST\"}");
        Bundle extras = new Bundle();
        extras.putBinder(DirectiveIntent.EXTRA_DIRECTIVE_HOLDER, DeviceServices.remote(new DirectiveHolder(directive)));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.amazon.speech.SpeechRecognizer.LivePreview_ShowPreview").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shownText() {
        View view = layout;
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void previewsReachTheShownDocumentWhileItIsInTheForeground() throws Exception {
        TranscriptionExtension extension = new TranscriptionExtension();
        RootConfig rootConfig = RootConfig.create(RuntimeEnvironment.getApplication())
                .extensionProvider(new ExtensionRegistrar().registerExtension(new LocalExtensionProxy(extension)));
        APLController controller = APLController.builder().aplOptions(APLOptionsTest.appOptions().build())
                .rootConfig(rootConfig).aplDocument(DOCUMENT).aplLayout(layout).render();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the document's session started", extension.bgHandler);

        preview("turn on the lights");
        shadowOf(extension.bgHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("turn on the lights", shownText());

        controller.updateDisplayState(DisplayState.kDisplayStateBackground);
        preview("never shown");
        shadowOf(extension.bgHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("turn on the lights", shownText());

        controller.finishDocument();
        assertNull("the session ended with the document", extension.bgHandler);
    }
}
