// Stand-in for the view library's MultiChildComponent: a component that holds others (Container,
// Sequence, ...); also the kind for types the stand-in does not tell apart.
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiChildComponent extends Component {
    private final List<Component> mChildren = new ArrayList<>();

    public MultiChildComponent(ComponentDependencies dependencies) {
        super(dependencies);
    }

    void addChild(Component child) {
        mChildren.add(child);
    }

    public List<Component> getChildren() {
        return Collections.unmodifiableList(mChildren);
    }
}
