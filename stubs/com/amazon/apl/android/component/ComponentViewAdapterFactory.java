// Stand-in for the view library's ComponentViewAdapterFactory: the view adapter registered for each
// component class (the animation component registers its own at start). The stand-in renderer
// draws plain views and does not use them.
package com.amazon.apl.android.component;

import com.amazon.apl.android.Component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentViewAdapterFactory {
    private static final Map<Class<? extends Component>, ComponentViewAdapter<?, ?>> ADAPTERS = new ConcurrentHashMap<>();

    private ComponentViewAdapterFactory() {
    }

    public static void registerAdapter(Class<? extends Component> componentClass, ComponentViewAdapter<?, ?> adapter) {
        ADAPTERS.put(componentClass, adapter);
    }
}
