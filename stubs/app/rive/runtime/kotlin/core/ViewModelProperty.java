// Stand-in for the Rive runtime's ViewModelProperty: one typed value of a view model instance.
package app.rive.runtime.kotlin.core;

public class ViewModelProperty<T> {
    private final String name;
    private final ViewModelInstance owner;
    private T value;

    ViewModelProperty(String name, ViewModelInstance owner, T value) {
        this.name = name;
        this.owner = owner;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        owner.markChanged(name);
    }
}
