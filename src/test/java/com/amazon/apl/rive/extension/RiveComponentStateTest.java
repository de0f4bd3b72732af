/*
 * Tests how a Rive component state loads a file and acts on its autoplay and autobind properties.
 * Each test builds its state through load, which creates the view and then loads FILE. The tests
 * read the result back through the view's playing state machines and animations, the bound view
 * model instance, the animation controller, the ready flag and the cached bytes.
 */
package com.amazon.apl.rive.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import app.rive.runtime.kotlin.RiveAnimationView;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiveComponentStateTest {
    /**
     * A file of one artboard, Main, with an animation idle and a state machine SM, bound to a view
     * model Card whose only instance is named default. The tests assert on these names.
     */
    private static final byte[] FILE = ("{\"artboards\": [{\"name\": \"Main\", \"viewModel\": \"Card\","
            + " \"animations\": [{\"name\": \"idle\"}], \"stateMachines\": [{\"name\": \"SM\"}]}],"
            + " \"viewModels\": [{\"name\": \"Card\", \"properties\": {\"title\": \"string\"},"
            + " \"instances\": [{\"name\": \"default\"}]}]}").getBytes(StandardCharsets.UTF_8);

    /**
     * Builds a state for source, autoplay and autobind, gives it a view and loads FILE, so every
     * test starts from a loaded file.
     */
    private RiveComponentState load(boolean autoplay, boolean autobind) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("source", "file:///anim.riv");
        properties.put("autoplay", autoplay);
        properties.put("autobind", autobind);
        RiveComponentState state = new RiveComponentState("rive1", properties,
                new RiveAnimationController(), new RiveVMIController());
        state.createView(RuntimeEnvironment.getApplication());
        state.loadRiveBytes(FILE);
        return state;
    }

    @Test
    public void autoplayStartsTheStateMachineThatThePlayStateThenTracks() {
        RiveComponentState state = load(true, false);
        RiveAnimationView view = state.getRiveView();
        assertTrue(state.getIsReady());
        assertEquals("SM", view.getPlayingStateMachines().iterator().next().getName());
        // Autoplay without autobind leaves no view model instance bound.
        assertNull(state.getVmi());

        state.bindAndPlay();
        RiveAnimationController controller = state.getAnimationController();
        assertTrue(controller.isPlaying());
        // While the state machine plays, the controller rejects playing the idle timeline.
        assertEquals(RiveAnimationController.PlayResult.REJECTED,
                controller.play(view, "idle", "timeline", null));
        // Pausing SM as a state machine succeeds and leaves the view with nothing playing, which
        // shows the play state tracked what autoplay started.
        assertTrue(controller.pause(view, "SM", "state-machine"));
        assertTrue(view.getPlayingStateMachines().isEmpty());
    }

    @Test
    public void autobindWithoutAutoplayBindsTheDefaultInstanceAndPlaysNothing() {
        RiveComponentState state = load(false, true);
        assertEquals("default", state.getVmi().getName());
        assertTrue(state.getRiveView().getPlayingStateMachines().isEmpty());
        assertTrue(state.getRiveView().getPlayingAnimations().isEmpty());
    }

    @Test
    public void autobindWithoutAutoplayBindsTheNewFilesInstanceWhenTheSourceChanges() {
        RiveComponentState state = load(false, true);
        // Reloads the same file with its instance renamed from default to second, so the binding
        // can only come from the new bytes.
        state.loadRiveBytes(new String(FILE, StandardCharsets.UTF_8).replace("\"default\"", "\"second\"")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("second", state.getVmi().getName());
    }

    @Test
    public void aMalformedFileKeepsThePreviousBytesAndLeavesTheComponentNotReady() {
        RiveComponentState state = load(false, false);
        // The flag is cleared first, so the later check shows that the failed load did not set it
        // back.
        state.setIsReady(false);
        assertThrows(RuntimeException.class,
                () -> state.loadRiveBytes("not a rive file".getBytes(StandardCharsets.UTF_8)));
        assertFalse(state.getIsReady());
        // The cached bytes are still FILE, the last file that loaded.
        assertArrayEquals(FILE, state.getCachedRiveBytes());
    }
}
