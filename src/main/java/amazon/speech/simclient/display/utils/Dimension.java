package amazon.speech.simclient.display.utils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Immutable Class with a value and a unit type.
 *
 * @param <T> Type of value
 */

public class Dimension<T> {
    private Unit mUnit;
    private T mValue;
    final static private String PROP_VALUE = "value";
    final static private String PROP_UNIT = "unit";

    /**
     * Jackson builds instances from the JSON "value" and "unit" properties. Unit must not be null,
     * or a NullPointerException is thrown. Value may be null.
     */
    public Dimension(
            @JsonProperty(PROP_VALUE) T value,
            @JsonProperty(PROP_UNIT) Unit unit) {
        mUnit = Objects.requireNonNull(unit);
        mValue = value;
    }

    /**
     * Get the unit.
     *
     * @return Unit
     */
    @JsonProperty(PROP_UNIT)
    public Unit getUnit() {
        return mUnit;
    }

    /**
     * Get the value.
     *
     * @return value
     */
    @JsonProperty(PROP_VALUE)
    public T getValue() {
        return mValue;
    }
}
