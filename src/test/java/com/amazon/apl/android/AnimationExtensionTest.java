/*
 * Drives the animation extension through a rendered APL document. A RiveExtension is registered on
 * the RootConfig's extension provider, and the document holds one RiveAnimation component whose
 * handlers each send a SendEvent with a fixed name. Control commands are issued with
 * executeCommands. Every SendEvent's first argument is appended to mEvents, so tests assert on the
 * order of those names; awaitEvents waits until enough of them have arrived.
 */
package com.amazon.apl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.LocalExtensionProxy;
import com.amazon.apl.rive.extension.RiveExtension;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The animation extension (aplext:riveanimation) driven by a document, through the renderer. */
@RunWith(RobolectricTestRunner.class)
public class AnimationExtensionTest {
    /**
     * Written into card.riv: artboard Main with view model Card, animation idle and state machine
     * SM, and view model Card with trigger property tap and instance default. The commands below
     * use these names.
     */
    private static final String FILE = "{\"artboards\": [{\"name\": \"Main\", \"viewModel\": \"Card\","
            + " \"animations\": [{\"name\": \"idle\"}], \"stateMachines\": [{\"name\": \"SM\"}]}],"
            + " \"viewModels\": [{\"name\": \"Card\", \"properties\": {\"tap\": \"trigger\"},"
            + " \"instances\": [{\"name\": \"default\"}]}]}";

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards.
     */
    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();
    private final List<String> mEvents = new ArrayList<>();

    private APLController render(String source) {
        // source is pasted unescaped into the JSON, so it must not contain quotes; each handler
        // sends a distinct name such as "played".
        String document = "{\"type\": \"APL\", \"extensions\": [{\"name\": \"Rive\", \"uri\": \"aplext:riveanimation:10\"}],"
                + " \"mainTemplate\": {\"items\": [{\"type\": \"Rive:RiveAnimation\", \"id\": \"anim\","
                + " \"source\": \"" + source + "\","
                + " \"OnLoad\": [{\"type\": \"SendEvent\", \"arguments\": [\"loaded\"]}],"
                + " \"OnLoadFail\": [{\"type\": \"SendEvent\", \"arguments\": [\"loadFailed\"]}],"
                + " \"OnPlay\": [{\"type\": \"SendEvent\", \"arguments\": [\"played\"]}],"
                + " \"OnPause\": [{\"type\": \"SendEvent\", \"arguments\": [\"paused\"]}],"
                + " \"OnVMIPropertyChange\": [{\"type\": \"SendEvent\", \"arguments\": [\"input\"]}]}]}}";
        APLOptions options = APLOptionsTest.appOptions()
                .sendEventCallbackV2((arguments, components, sources, flags) -> mEvents.add((String) arguments[0]))
                .build();
        // Each render gets its own registrar and extension instance.
        RootConfig rootConfig = RootConfig.create(RuntimeEnvironment.getApplication())
                .extensionProvider(new ExtensionRegistrar().registerExtension(new LocalExtensionProxy(new RiveExtension())));
        return APLController.builder().aplOptions(options).rootConfig(rootConfig).aplDocument(document)
                .aplLayout(new APLLayout(RuntimeEnvironment.getApplication())).render();
    }

    /** Runs the main looper until the document has sent `count` events (the file loads on a pool thread). */
    private void awaitEvents(int count) throws InterruptedException {
        // At most 200 rounds of idling plus a 10 ms sleep, about two seconds, ending early once
        // count events have arrived. A timeout does not fail here; the assertions after it do.
        for (int i = 0; i < 200 && mEvents.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theDocumentLoadsPlaysPausesAndSetsAnInputOfAnAnimationAndHearsItsEvents() throws Exception {
        File file = mFolder.newFile("card.riv");
        Files.write(file.toPath(), FILE.getBytes(StandardCharsets.UTF_8));
        APLController controller = render("file://" + file.getAbsolutePath());
        awaitEvents(1);

        // Playing the timeline animation idle is expected to add "played" as the second event.
        controller.executeCommands("[{\"type\": \"Rive:ControlRiveAnimation\", \"componentId\": \"anim\","
                + " \"command\": \"play\", \"animationName\": \"idle\", \"animationType\": \"timeline\"}]", null);
        awaitEvents(2);
        controller.executeCommands("[{\"type\": \"Rive:ControlRiveAnimation\", \"componentId\": \"anim\","
                + " \"command\": \"pause\", \"animationName\": \"idle\", \"animationType\": \"timeline\"}]", null);
        awaitEvents(3);
        // The document binds the view model, watches its input and sets it.
        for (String command : new String[] {"bind\", \"parameters\": {\"vmName\": \"Card\", \"vmiName\": \"default\"}",
                "watchProperty\", \"parameters\": {\"property\": \"tap\", \"type\": \"trigger\"}",
                "setProperty\", \"parameters\": {\"property\": \"tap\", \"type\": \"trigger\"}"}) {
            controller.executeCommands("[{\"type\": \"Rive:ControlRiveVMI\", \"componentId\": \"anim\","
                    + " \"command\": \"" + command + "}]", null);
        }
        awaitEvents(4);

        // Exact order matters: the load event must precede the play, pause and property-change
        // events.
        assertEquals(Arrays.asList("loaded", "played", "paused", "input"), mEvents);
    }

    @Test
    public void aMissingAnimationFileReachesTheDocumentAsALoadFailure() throws Exception {
        // The path lies in the temporary folder but is never created.
        render("file://" + new File(mFolder.getRoot(), "missing.riv").getAbsolutePath());
        awaitEvents(1);

        // Exactly one event, loadFailed, with no loaded event; the list's text is the failure
        // message.
        assertTrue(mEvents.toString(), mEvents.equals(Arrays.asList("loadFailed")));
    }
}
