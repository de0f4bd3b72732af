// Stand-in for the Rive runtime's Artboard: one instance of an artboard of the file, with its
// timelines, state machines, text runs and bound view model instance.
package app.rive.runtime.kotlin.core;

import app.rive.runtime.kotlin.core.errors.RiveException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Artboard {
    private final String name;
    private final List<LinearAnimationInstance> animations;
    private final List<StateMachineInstance> stateMachines;
    private final Map<String, String> textRuns;
    private final String viewModelName;
    private ViewModelInstance viewModelInstance;

    Artboard(String name, List<LinearAnimationInstance> animations, List<StateMachineInstance> stateMachines,
             Map<String, String> textRuns, String viewModelName) {
        this.name = name;
        this.animations = animations;
        this.stateMachines = stateMachines;
        this.textRuns = textRuns;
        this.viewModelName = viewModelName;
    }

    public String getName() {
        return name;
    }

    String getViewModelName() {
        return viewModelName;
    }

    public int getAnimationCount() {
        return animations.size();
    }

    public int getStateMachineCount() {
        return stateMachines.size();
    }

    public List<String> getAnimationNames() {
        List<String> names = new ArrayList<>();
        for (LinearAnimationInstance animation : animations) {
            names.add(animation.getName());
        }
        return names;
    }

    public List<String> getStateMachineNames() {
        List<String> names = new ArrayList<>();
        for (StateMachineInstance stateMachine : stateMachines) {
            names.add(stateMachine.getName());
        }
        return names;
    }

    /**
     * This returns the same stored instance on every call, here and in the lookups by name, so the
     * controller's sets see one object per timeline. Rive builds a new instance on each call.
     */
    public LinearAnimationInstance animation(int index) {
        if (index < 0 || index >= animations.size()) {
            throw new RiveException("No Animation found at index " + index + ".");
        }
        return animations.get(index);
    }

    public LinearAnimationInstance animation(String animationName) {
        for (LinearAnimationInstance animation : animations) {
            if (animation.getName().equals(animationName)) {
                return animation;
            }
        }
        throw new RiveException("No Animation found with name " + animationName + ".");
    }

    /**
     * This also returns the stored state machine instance rather than a new one, as Rive would.
     */
    public StateMachineInstance stateMachine(int index) {
        if (index < 0 || index >= stateMachines.size()) {
            throw new RiveException("No StateMachine found at index " + index + ".");
        }
        return stateMachines.get(index);
    }

    public StateMachineInstance stateMachine(String stateMachineName) {
        for (StateMachineInstance stateMachine : stateMachines) {
            if (stateMachine.getName().equals(stateMachineName)) {
                return stateMachine;
            }
        }
        throw new RiveException("No StateMachine found with name " + stateMachineName + ".");
    }

    public String getTextRunValue(String runName) {
        String value = textRuns.get(runName);
        if (value == null) {
            throw new RiveException("No Rive TextValueRun found with name \"" + runName + "\"");
        }
        return value;
    }

    public void setTextRunValue(String runName, String value) {
        getTextRunValue(runName);
        textRuns.put(runName, value);
    }

    public ViewModelInstance getViewModelInstance() {
        return viewModelInstance;
    }

    /** Binds the instance to the artboard and to each of its state machines. */
    public void setViewModelInstance(ViewModelInstance instance) {
        viewModelInstance = instance;
        for (StateMachineInstance stateMachine : stateMachines) {
            stateMachine.setViewModelInstance(instance);
        }
    }

    @Override
    public String toString() {
        return "Artboard(" + name + ")";
    }
}
