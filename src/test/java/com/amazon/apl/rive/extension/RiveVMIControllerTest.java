/*
 * Tests how the view model instance controller binds instances to a view's artboard, applies
 * property overrides and reports watched property changes. Each test loads FILE into a fresh view
 * and collects every watch event the controller reports in events. Bound instances are then read
 * and written through the controller's getProperty and setProperty, and checkWatches reports
 * changes.
 */
package com.amazon.apl.rive.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.ViewModelInstance;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiveVMIControllerTest {
    /**
     * Model Card has a string title, a number count and a trigger tap, and two instances: default,
     * titled Hi, and other, titled Other.
     */
    private static final String FILE = "{\"artboards\": [{\"name\": \"Main\", \"viewModel\": \"Card\"}],"
            + " \"viewModels\": [{\"name\": \"Card\","
            + " \"properties\": {\"title\": \"string\", \"count\": \"number\", \"tap\": \"trigger\"},"
            + " \"instances\": [{\"name\": \"default\", \"values\": {\"title\": \"Hi\"}},"
            + " {\"name\": \"other\", \"values\": {\"title\": \"Other\"}}]}]}";

    private final RiveVMIController controller = new RiveVMIController();
    private final List<RiveVMIController.WatchEvent> events = new ArrayList<>();
    private RiveAnimationView view;

    @Before
    public void loadFile() {
        view = new RiveAnimationView.Builder(RuntimeEnvironment.getApplication()).build();
        view.setRiveBytes(FILE.getBytes(StandardCharsets.UTF_8), null, null, null, false, false,
                Fit.CONTAIN, Alignment.CENTER, Loop.AUTO);
        // Every watch event the controller reports is appended here, in order, for the assertions.
        controller.setWatchCallback(events::add);
    }

    @Test
    public void boundInstanceReportsEachWatchedChangeOnce() {
        // An empty model name binds the named instance of the artboard's own model, and that
        // instance becomes the active artboard's.
        ViewModelInstance vmi = controller.bindVMI(view, "", "default", null);
        assertEquals(vmi, view.getController().getActiveArtboard().getViewModelInstance());
        controller.addWatch(vmi, "title", "String");
        controller.addWatch(vmi, "tap", "trigger");
        // Nothing has changed since the watches were added, so this check reports nothing.
        controller.checkWatches();
        assertTrue(events.isEmpty());

        controller.setProperty(vmi, "title", "Bye", "string", view);
        controller.checkWatches();
        // A second check with no new change must not report the title again.
        controller.checkWatches();
        // No checkWatches follows the trigger, yet the test expects its event, so two events in
        // all: the title's and the trigger's.
        controller.setProperty(vmi, "tap", null, "trigger", view);

        assertEquals(2, events.size());
        assertEquals("Bye", events.get(0).value);
        assertEquals("triggered", events.get(1).value);
    }

    @Test
    public void overridesApplyOnlyToCustomInstancesAndUnknownModelsBindNothing() throws Exception {
        JSONObject overrides = new JSONObject("{\"count\": {\"type\": \"number\", \"value\": 3}}");

        // CUSTOM_VMI builds a new instance of Card, and the overrides set its count to 3.
        ViewModelInstance custom = controller.bindVMI(view, "Card", "CUSTOM_VMI", overrides);
        ViewModelInstance named = controller.bindVMI(view, "Card", "other", overrides);

        assertEquals(3f, controller.getProperty(custom, "count", "number"));
        // The named instance ignores the overrides: its count stays 0 and its title stays the
        // file's Other.
        assertEquals(0f, controller.getProperty(named, "count", "number"));
        assertEquals("Other", controller.getProperty(named, "title", "string"));
        // A model the file lacks binds nothing and gives null.
        assertNull(controller.bindVMI(view, "Missing", "default", null));
    }
}
