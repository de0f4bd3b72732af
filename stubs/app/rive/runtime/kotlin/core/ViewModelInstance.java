// Stand-in for the Rive runtime's ViewModelInstance: typed properties addressed by slash paths
// ("header/title" goes through the nested instance "header").
package app.rive.runtime.kotlin.core;

import app.rive.runtime.kotlin.core.errors.RiveException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ViewModelInstance {
    private final String name;
    private final ViewModel viewModel;
    private final Map<String, ViewModelProperty<?>> properties = new LinkedHashMap<>();
    private final Map<String, ViewModelInstance> instances = new LinkedHashMap<>();
    private final Set<String> changed = new LinkedHashSet<>();
    private boolean released;

    ViewModelInstance(String name, ViewModel viewModel) {
        this.name = name;
        this.viewModel = viewModel;
    }

    public String getName() {
        return name;
    }

    void putProperty(ViewModelProperty<?> property) {
        properties.put(property.getName(), property);
    }

    void putInstance(String propertyName, ViewModelInstance instance) {
        instances.put(propertyName, instance);
    }

    void markChanged(String propertyName) {
        changed.add(propertyName);
    }

    @SuppressWarnings("unchecked")
    public ViewModelProperty<String> getStringProperty(String path) {
        return (ViewModelProperty<String>) property(path, "string");
    }

    @SuppressWarnings("unchecked")
    public ViewModelProperty<Float> getNumberProperty(String path) {
        return (ViewModelProperty<Float>) property(path, "number");
    }

    @SuppressWarnings("unchecked")
    public ViewModelProperty<Boolean> getBooleanProperty(String path) {
        return (ViewModelProperty<Boolean>) property(path, "boolean");
    }

    @SuppressWarnings("unchecked")
    public ViewModelProperty<Integer> getColorProperty(String path) {
        return (ViewModelProperty<Integer>) property(path, "color");
    }

    @SuppressWarnings("unchecked")
    public ViewModelProperty<String> getEnumProperty(String path) {
        return (ViewModelProperty<String>) property(path, "enum");
    }

    public ViewModelTriggerProperty getTriggerProperty(String path) {
        return (ViewModelTriggerProperty) property(path, "trigger");
    }

    public ViewModelImageProperty getImageProperty(String path) {
        return (ViewModelImageProperty) property(path, "image");
    }

    public ViewModelListProperty getListProperty(String path) {
        return (ViewModelListProperty) property(path, "list");
    }

    public ViewModelInstance getInstanceProperty(String path) {
        int slash = path.lastIndexOf('/');
        ViewModelInstance owner = slash < 0 ? this : getInstanceProperty(path.substring(0, slash));
        ViewModelInstance nested = owner.instances.get(path.substring(slash + 1));
        if (nested == null) {
            throw new RiveException("No view model instance property found at path " + path);
        }
        return nested;
    }

    public void setInstanceProperty(String path, ViewModelInstance instance) {
        int slash = path.lastIndexOf('/');
        ViewModelInstance owner = slash < 0 ? this : getInstanceProperty(path.substring(0, slash));
        String last = path.substring(slash + 1);
        if (!owner.instances.containsKey(last)) {
            throw new RiveException("No view model instance property found at path " + path);
        }
        owner.instances.put(last, instance);
        owner.markChanged(last);
    }

    /** Takes the pending changes, as the runtime does once per frame. */
    public void pollChanges$kotlin_release() {
        changed.clear();
        for (ViewModelInstance nested : instances.values()) {
            if (nested != null && nested != this) {
                nested.changed.clear();
            }
        }
    }

    public void release() {
        released = true;
    }

    private ViewModelProperty<?> property(String path, String type) {
        int slash = path.lastIndexOf('/');
        ViewModelInstance owner = slash < 0 ? this : getInstanceProperty(path.substring(0, slash));
        String last = path.substring(slash + 1);
        ViewModelProperty<?> property = owner.properties.get(last);
        if (property == null || !type.equals(owner.viewModel.getPropertyType(last))) {
            throw new RiveException("No " + type + " property found at path " + path);
        }
        return property;
    }

    @Override
    public String toString() {
        return "ViewModelInstance(" + name + ")";
    }
}
