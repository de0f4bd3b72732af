/*
 * Builds one concrete Component from shared ComponentDependencies, choosing the class by the
 * integer fixed at construction, so a single creator class can stand in for many factory entries.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public final class ComponentSwitchCreator implements ComponentFactory.ComponentCreator {
    // Index selecting which component class this creator builds.
    public final int componentType;

    public ComponentSwitchCreator(int componentType) {
        this.componentType = componentType;
    }

    /**
     * Each call constructs a new instance; nothing is cached between calls.
     */
    @Override
    public final Component create(ComponentDependencies componentDependencies) {
        switch (componentType) {
            case 0:
                return new MultiChildComponent(componentDependencies);
            case 1:
                return new Pager(componentDependencies);
            case 2:
                return new Frame(componentDependencies);
            case 3:
                return new ExtensionComponent(componentDependencies);
            case 4:
                return new Image(componentDependencies);
            case 5:
                return new Text(componentDependencies);
            case 6:
                return new VectorGraphic(componentDependencies);
            case 7:
                return new Video(componentDependencies);
            case 8:
                return new EditText(componentDependencies);
            // Any value outside 0 to 8, negatives included, falls through to RiveAnimation, so an
            // out-of-range type never fails here but quietly yields that component.
            default:
                return new RiveAnimation(componentDependencies);
        }
    }
}
