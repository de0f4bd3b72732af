/*
 * Binds one Java field to its JSON property name and carries the adapters and flags that the
 * reflective adapters need. Writing goes through writeField, which gets the value from an accessor
 * method when one is given and from the field directly otherwise, then hands it to the write
 * adapter. Reading is driven from outside through readAdapter and the two flags.
 */
package gson.bind;

import amazon.speech.simclient.directive.SimClientUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import json.JsonException;
import json.TypeAdapter;
import reflection.ReflectionHelper;
import stream.JsonWriter;

public final class BoundField {
    public final TypeAdapter writeAdapter;
    public final TypeAdapter readAdapter;
    /**
     * When true, a null read from JSON leaves the field untouched instead of setting it to null.
     */
    public final boolean skipNullValues;
    /**
     * When true, any attempt to assign this field while reading raises a JsonException.
     */
    public final boolean isStaticFinal;
    public final String name;
    public final Field field;
    public final String fieldName;
    /**
     * Optional no-argument getter used in place of direct field access; null means the field
     * itself is read.
     */
    public final Method accessor;

    public BoundField(String name, Field field, Method accessor, TypeAdapter writeAdapter,
                      TypeAdapter readAdapter, boolean skipNullValues, boolean isStaticFinal) {
        this.accessor = accessor;
        this.writeAdapter = writeAdapter;
        this.readAdapter = readAdapter;
        this.skipNullValues = skipNullValues;
        this.isStaticFinal = isStaticFinal;
        this.name = name;
        this.field = field;
        this.fieldName = field.getName();
    }

    public final void writeField(JsonWriter writeContext, Object bean) throws IllegalAccessException {
        Field field = this.field;
        Method method = this.accessor;
        Object value;
        if (method != null) {
            try {
                value = method.invoke(bean, null);
            } catch (InvocationTargetException e) {
                // A failure inside the getter is rethrown as a JsonException whose cause is the
                // getter's own exception; an IllegalAccessException is left for the caller to
                // handle.
                String description = ReflectionHelper.describe(method, false);
                String concat = SimClientUtils.concatThreeStrings("Accessor ", description, " threw exception");
                throw new JsonException(concat, e.getCause());
            }
        } else {
            value = field.get(bean);
        }
        // A value that is the very same object as the bean writes neither a name nor a value, so
        // that property is absent from the output.
        if (value != bean) {
            writeContext.name(this.name);
            this.writeAdapter.write(writeContext, value);
        }
    }
}
