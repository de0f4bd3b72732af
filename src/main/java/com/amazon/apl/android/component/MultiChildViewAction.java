/*
 * Pairs a MultiChildViewAdapter with one action code, so that, as a BiConsumer over a multi-child
 * component and its layout, it either reports changed children or lays them out again.
 */
package com.amazon.apl.android.component;

import com.amazon.apl.android.MultiChildComponent;
import com.amazon.apl.android.functional.BiConsumer;
import com.amazon.apl.android.views.APLAbsoluteLayout;

public final class MultiChildViewAction implements BiConsumer<MultiChildComponent, APLAbsoluteLayout> {

    @Override
    public void accept(MultiChildComponent component, APLAbsoluteLayout view) {
        // Only code 0 calls the instance method onChildrenChanged; code 1 and every other value,
        // such as 2, lay out the children again.
        switch (action) {
            case RELAYOUT_CHILDREN:
            default:
                MultiChildViewAdapter.relayoutChildren(adapter, component, view);
                break;
            case CHILDREN_CHANGED:
                adapter.onChildrenChanged(component, view);
                break;
        }
    }

    private static final int CHILDREN_CHANGED = 0;
    private static final int RELAYOUT_CHILDREN = 1;

    public final int action;
    public final MultiChildViewAdapter adapter;

    public MultiChildViewAction(MultiChildViewAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
