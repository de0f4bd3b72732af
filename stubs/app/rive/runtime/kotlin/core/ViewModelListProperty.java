// Stand-in for the Rive runtime's ViewModelListProperty: an ordered list of view model instances.
package app.rive.runtime.kotlin.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewModelListProperty extends ViewModelProperty<List<ViewModelInstance>> {
    private final List<ViewModelInstance> items = new ArrayList<>();

    ViewModelListProperty(String name, ViewModelInstance owner) {
        super(name, owner, null);
        super.setValue(Collections.unmodifiableList(items));
    }

    public int getSize() {
        return items.size();
    }

    public void add(ViewModelInstance item) {
        items.add(item);
        changed();
    }

    public void add(int index, ViewModelInstance item) {
        items.add(index, item);
        changed();
    }

    public void removeAt(int index) {
        items.remove(index);
        changed();
    }

    public void swap(int index1, int index2) {
        Collections.swap(items, index1, index2);
        changed();
    }

    private void changed() {
        super.setValue(getValue());
    }
}
