// Stand-in for the Rive runtime's StateMachineInstance: named inputs, and the events the stand-in
// file description ties to them (reported when the input changes), plus the bound view model instance.
package app.rive.runtime.kotlin.core;

import app.rive.runtime.kotlin.core.errors.StateMachineInputException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StateMachineInstance implements PlayableInstance {
    private final String name;
    private final List<SMIInput> inputs;
    /** Events by input name. */
    private final Map<String, List<RiveEvent>> events;
    private final List<RiveEvent> reported = new ArrayList<>();
    private ViewModelInstance viewModelInstance;

    StateMachineInstance(String name, List<SMIInput> inputs, Map<String, List<RiveEvent>> events) {
        this.name = name;
        this.inputs = inputs;
        this.events = events;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<SMIInput> getInputs() {
        return Collections.unmodifiableList(inputs);
    }

    public SMIInput input(String inputName) {
        for (SMIInput input : inputs) {
            if (input.getName().equals(inputName)) {
                return input;
            }
        }
        throw new StateMachineInputException("No StateMachineInput found with name " + inputName + ".");
    }

    public ViewModelInstance getViewModelInstance() {
        return viewModelInstance;
    }

    public void setViewModelInstance(ViewModelInstance viewModelInstance) {
        this.viewModelInstance = viewModelInstance;
    }

    /** Sets a boolean or number input; the events tied to it are reported on the next advance. */
    public void setInput(String inputName, Object value) {
        SMIInput input = input(inputName);
        if (input.isTrigger() || (input.isBoolean() != value instanceof Boolean)) {
            throw new StateMachineInputException(inputName + " is not a " + (value instanceof Boolean ? "boolean" : "number") + " input.");
        }
        input.setValue(value);
        queueEvents(inputName);
    }

    public void fire(String inputName) {
        SMIInput input = input(inputName);
        if (!input.isTrigger()) {
            throw new StateMachineInputException(inputName + " is not a trigger input.");
        }
        input.setValue((Integer) input.getValue() + 1);
        queueEvents(inputName);
    }

    private void queueEvents(String inputName) {
        List<RiveEvent> tied = events.get(inputName);
        if (tied != null) {
            reported.addAll(tied);
        }
    }

    /** The events reported since the last call, in order. */
    public List<RiveEvent> takeReportedEvents() {
        List<RiveEvent> out = new ArrayList<>(reported);
        reported.clear();
        return out;
    }

    @Override
    public String toString() {
        return "StateMachineInstance(" + name + ")";
    }
}
