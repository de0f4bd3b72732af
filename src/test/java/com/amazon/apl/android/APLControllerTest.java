/*
 * Renders a small APL document through APLController, finishes it, and checks that later commands
 * run only their terminate callback and a data-source update is refused.
 */
package com.amazon.apl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APLControllerTest {
    /**
     * A Sequence bound to payload.list.items that shows one Text per item.
     */
    private static final String DOCUMENT = "{\"type\": \"APL\", \"version\": \"2023.2\","
            + " \"mainTemplate\": {\"parameters\": [\"payload\"], \"items\": [{\"type\": \"Sequence\","
            + " \"data\": \"${payload.list.items}\", \"items\": [{\"type\": \"Text\", \"text\": \"${data}\"}]}]}}";
    /**
     * Returned by contentDataRetriever for any key, so payload resolves to dynamic list L1 at
     * version 1 with the single item "a".
     */
    private static final String DATA = "{\"list\": {\"type\": \"dynamicIndexList\", \"listId\": \"L1\","
            + " \"startIndex\": 0, \"listVersion\": 1, \"items\": [\"a\"]}}";

    @Test
    public void commandsAndUpdatesOnAFinishedDocumentAreRefused() {
        final List<String> calls = new ArrayList<>();
        final APLOptions options = APLOptionsTest.appOptions()
                .contentDataRetriever((key, success, failure) -> success.onSuccess(key, DATA))
                .sendEventCallbackV2((arguments, components, sources, flags) -> calls.add("sendEvent"))
                .build();
        final APLController controller = APLController.builder().aplOptions(options)
                .rootConfig(RootConfig.create(RuntimeEnvironment.getApplication())).aplDocument(DOCUMENT)
                .aplLayout(new APLLayout(RuntimeEnvironment.getApplication())).render();
        // Lets the render work posted to the main looper run before the document is finished.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller.finishDocument();

        // Run normally, this SendEvent would add "sendEvent"; after finishDocument only the
        // terminate callback runs, so calls holds just "terminated".
        controller.executeCommands("[{\"type\": \"SendEvent\", \"arguments\": [\"late\"]}]",
                action -> action.addTerminateCallback(() -> calls.add("terminated")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("terminated"), calls);
        // A well-formed version-2 update to list L1 still returns false, because the document is
        // finished.
        assertFalse(controller.updateDataSource("dynamicIndexList",
                "{\"listId\": \"L1\", \"listVersion\": 2, \"startIndex\": 1, \"items\": [\"b\"]}", null));
    }
}
