// Stand-in for the Rive runtime's SMIInput: a boolean, number or trigger input of a state machine.
package app.rive.runtime.kotlin.core;

public final class SMIInput {
    private final String name;
    private final String type;
    private Object value;

    SMIInput(String name, String type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean isBoolean() {
        return "boolean".equals(type);
    }

    public boolean isNumber() {
        return "number".equals(type);
    }

    public boolean isTrigger() {
        return "trigger".equals(type);
    }

    /** Boolean, Float, or for a trigger the number of times it fired. */
    public Object getValue() {
        return value;
    }

    void setValue(Object value) {
        this.value = value;
    }
}
