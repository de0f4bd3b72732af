/*
 * Reflective adapter that builds each object through an ObjectConstructor and fills it by
 * assigning fields directly as properties are read. The object is returned unchanged once reading
 * ends.
 */
package gson.bind;

import app.latency.DecodeUtils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import internal.ObjectConstructor;
import json.JsonException;
import reflection.ReflectionHelper;
import stream.JsonFormatException;
import stream.JsonReader;

public final class ConstructorReflectiveAdapter extends ReflectiveTypeAdapter {
    public final ObjectConstructor constructor;

    public ConstructorReflectiveAdapter(ObjectConstructor objectConstructor, BoundFieldSet boundFieldSet) {
        super(boundFieldSet);
        this.constructor = objectConstructor;
    }

    @Override
    public final Object createInstance() {
        return this.constructor.construct();
    }

    @Override
    public final Object finishInstance(Object obj) {
        return obj;
    }

    @Override
    public final void readField(Object instance, JsonReader jsonReadContext, BoundField boundField) throws IllegalAccessException, MalformedURLException, UnknownHostException, JsonFormatException {
        // The value is always consumed from the stream first, so a skipped null or a rejected
        // field still moves the reader past that property.
        Object value = boundField.readAdapter.read(jsonReadContext);
        // Example: with skipNullValues true, {"x":null} leaves x at whatever the constructor set;
        // with it false, x is assigned null.
        if (value != null || !boundField.skipNullValues) {
            Field field = boundField.field;
            // Checked on each assignment, so a static final field only fails if its name actually
            // appears in the input.
            if (boundField.isStaticFinal) {
                String description = ReflectionHelper.describe(field, false);
                throw new JsonException(DecodeUtils.concatPair("Cannot set value of 'static final' ", description));
            }
            field.set(instance, value);
        }
    }
}
