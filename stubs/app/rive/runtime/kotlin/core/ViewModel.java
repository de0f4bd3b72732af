// Stand-in for the Rive runtime's ViewModel: a property schema and its named instances, read from
// the stand-in file description (see File). Property types: string, number, boolean, color, enum,
// trigger, image, list, or "vm:<ViewModel name>" for a nested instance.
package app.rive.runtime.kotlin.core;

import app.rive.runtime.kotlin.core.errors.RiveException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ViewModel {
    private final File file;
    private final String name;
    private final Map<String, String> propertyTypes = new LinkedHashMap<>();
    private final JSONArray instances;
    private final String defaultInstance;

    ViewModel(File file, JSONObject description) {
        this.file = file;
        this.name = description.optString("name", "");
        JSONObject properties = description.optJSONObject("properties");
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                propertyTypes.put(key, properties.optString(key));
            }
        }
        JSONArray list = description.optJSONArray("instances");
        this.instances = list != null ? list : new JSONArray();
        this.defaultInstance = description.optString("defaultInstance", null);
    }

    public String getName() {
        return name;
    }

    public int getInstanceCount() {
        return instances.length();
    }

    String getPropertyType(String property) {
        return propertyTypes.get(property);
    }

    public ViewModelInstance createInstanceFromIndex(int index) {
        if (index < 0 || index >= instances.length()) {
            throw new RiveException("No view model instance at index " + index + " in " + name);
        }
        JSONObject description = instances.optJSONObject(index);
        return create(description.optString("name", ""), description.optJSONObject("values"));
    }

    public ViewModelInstance createInstanceFromName(String instanceName) {
        for (int i = 0; i < instances.length(); i++) {
            if (instanceName.equals(instances.optJSONObject(i).optString("name"))) {
                return createInstanceFromIndex(i);
            }
        }
        throw new RiveException("No view model instance named " + instanceName + " in " + name);
    }

    /** The instance marked default, else the first one, else a blank instance. */
    public ViewModelInstance createDefaultInstance() {
        if (defaultInstance != null) {
            return createInstanceFromName(defaultInstance);
        }
        return instances.length() > 0 ? createInstanceFromIndex(0) : createBlankInstance();
    }

    public ViewModelInstance createBlankInstance() {
        return create("", null);
    }

    private ViewModelInstance create(String instanceName, JSONObject values) {
        ViewModelInstance instance = new ViewModelInstance(instanceName, this);
        for (Map.Entry<String, String> entry : propertyTypes.entrySet()) {
            String property = entry.getKey();
            String type = entry.getValue();
            Object value = values != null ? values.opt(property) : null;
            switch (type) {
                case "string":
                case "enum":
                    instance.putProperty(new ViewModelProperty<>(property, instance, value != null ? String.valueOf(value) : ""));
                    break;
                case "number":
                    instance.putProperty(new ViewModelProperty<>(property, instance, value instanceof Number ? ((Number) value).floatValue() : 0f));
                    break;
                case "boolean":
                    instance.putProperty(new ViewModelProperty<>(property, instance, Boolean.TRUE.equals(value)));
                    break;
                case "color":
                    instance.putProperty(new ViewModelProperty<>(property, instance, value instanceof Number ? ((Number) value).intValue() : 0));
                    break;
                case "trigger":
                    instance.putProperty(new ViewModelTriggerProperty(property, instance));
                    break;
                case "image":
                    instance.putProperty(new ViewModelImageProperty(property, instance));
                    break;
                case "list":
                    instance.putProperty(new ViewModelListProperty(property, instance));
                    break;
                default:
                    // A nested view model property always gets a blank instance, and any value
                    // given for it is ignored, unlike instances the runtime makes from a file,
                    // which carry their saved nested values.
                    if (type.startsWith("vm:")) {
                        ViewModel nested = file.getViewModelByName(type.substring(3));
                        instance.putInstance(property, nested.createBlankInstance());
                    } else {
                        throw new RiveException("Unknown property type " + type + " of " + name + "." + property);
                    }
            }
        }
        return instance;
    }

    @Override
    public String toString() {
        return "ViewModel(" + name + ")";
    }
}
