/*
 * Binds a ComponentViewAdapter to one integer action code, so a single adapter step can be passed
 * around as a BiConsumer over a component and its child view. accept switches on the code and
 * calls the matching adapter method, and any code outside 0–5 requests a layout instead.
 */
package com.amazon.apl.android.component;

import android.view.View;

import com.amazon.apl.android.Component;
import com.amazon.apl.android.functional.BiConsumer;

public final class ComponentViewAction implements BiConsumer<Component, View> {

    @Override
    public void accept(Component component, View child) {
        // Java matches cases by value, so the default label in the middle still runs only for
        // codes that have no case, such as 6 or -1. Code 0 is handled by the adapter's instance
        // method applyAlpha.
        switch (action) {
            case APPLY_BACKGROUND_COLOR:
                adapter.applyAlpha(component, child);
                break;
            case APPLY_BORDER:
                ComponentViewAdapter.applyBorder(adapter, component, child);
                break;
            default:
                adapter.requestLayout(component, child);
                break;
            case APPLY_PADDING:
                ComponentViewAdapter.applyPadding(adapter, component, child);
                break;
            case APPLY_SPACING:
                ComponentViewAdapter.applyMargin(adapter, component, child);
                break;
            case APPLY_SHADOWS:
                ComponentViewAdapter.applyElevation(adapter, component, child);
                break;
            case APPLY_TRANSFORM:
                ComponentViewAdapter.applyRotation(adapter, component, child);
                break;
        }
    }

    private static final int APPLY_PADDING = 2;
    private static final int APPLY_SPACING = 3;
    private static final int APPLY_SHADOWS = 4;

    private static final int APPLY_TRANSFORM = 5;

    private static final int APPLY_BACKGROUND_COLOR = 0;

    private static final int APPLY_BORDER = 1;

    /**
     * Set once in the constructor, so each instance always performs the same step.
     */
    public final int action;
    public final ComponentViewAdapter adapter;

    public ComponentViewAction(ComponentViewAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
