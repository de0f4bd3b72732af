/*
 * Maps each component type to a creator that builds a Component from its dependencies. When the
 * class loads, a static map is filled with eight types, each paired with a ComponentSwitchCreator
 * numbered 1 to 8. Any type not in the map falls back to a shared creator numbered 0. Callers go
 * through create, and registerCreator can add or replace entries afterwards.
 */
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;
import com.amazon.apl.enums.ComponentType;

import java.util.HashMap;
import java.util.Map;

public class ComponentFactory {

    /**
     * Declared before the static block because static initialisers run in textual order. Placed
     * after it, the map would still be null when register runs, and class initialisation would
     * fail.
     */
    private static final Map<ComponentType, ComponentCreator<? extends Component>> COMPONENT_FACTORY =
            new HashMap<>();
    private static final ComponentCreator<? extends Component> DEFAULT_CREATOR =
            new ComponentSwitchCreator(0);

    static {
        ComponentFactory.register();
    }

    public static <T extends Component> T create(ComponentType type, ComponentDependencies dependencies) {
        // T is inferred from the caller, and the cast is unchecked. A creator producing a
        // different subtype fails with ClassCastException only where the result is used as T.
        ComponentCreator<T> creator = getCreator(type);
        return creator.create(dependencies);
    }

    private static <T extends Component> ComponentCreator<T> getCreator(ComponentType type) {
        // Example: kComponentTypeText yields ComponentSwitchCreator(5), while a type never
        // registered yields the shared ComponentSwitchCreator(0).
        return COMPONENT_FACTORY.containsKey(type) ?
                (ComponentCreator<T>) COMPONENT_FACTORY.get(type) :
                (ComponentCreator<T>) DEFAULT_CREATOR;
    }

    private static void register() {
        registerCreator(ComponentType.kComponentTypePager, new ComponentSwitchCreator(1));
        registerCreator(ComponentType.kComponentTypeFrame, new ComponentSwitchCreator(2));
        registerCreator(ComponentType.kComponentTypeExtension, new ComponentSwitchCreator(3));
        registerCreator(ComponentType.kComponentTypeImage, new ComponentSwitchCreator(4));
        registerCreator(ComponentType.kComponentTypeText, new ComponentSwitchCreator(5));
        registerCreator(ComponentType.kComponentTypeVectorGraphic, new ComponentSwitchCreator(6));
        registerCreator(ComponentType.kComponentTypeVideo, new ComponentSwitchCreator(7));
        registerCreator(ComponentType.kComponentTypeEditText, new ComponentSwitchCreator(8));
    }

    public static void registerCreator(ComponentType type, ComponentCreator<? extends Component> creator) {
        // HashMap.put replaces any existing entry, so registering a type again overrides its
        // built-in creator.
        COMPONENT_FACTORY.put(type, creator);
    }

    @FunctionalInterface
    public interface ComponentCreator<T extends Component> {
        T create(ComponentDependencies dependencies);
    }

}
