// Stand-in for the Rive runtime's RiveEvent: a named event with properties, reported by a state machine.
package app.rive.runtime.kotlin.core;

import java.util.Collections;
import java.util.Map;

public final class RiveEvent {
    private final String name;
    private final Map<String, Object> properties;

    public RiveEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = Collections.unmodifiableMap(properties);
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
