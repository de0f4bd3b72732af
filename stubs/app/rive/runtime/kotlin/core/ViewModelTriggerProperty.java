// Stand-in for the Rive runtime's ViewModelTriggerProperty: its value counts the times it fired.
package app.rive.runtime.kotlin.core;

public final class ViewModelTriggerProperty extends ViewModelProperty<Integer> {
    ViewModelTriggerProperty(String name, ViewModelInstance owner) {
        super(name, owner, 0);
    }

    public void trigger() {
        setValue(getValue() + 1);
    }
}
