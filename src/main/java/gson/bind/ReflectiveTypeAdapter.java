/*
 * Base for adapters that map an object to a JSON object through its bound fields. read creates an
 * instance with createInstance, passes each known property to readField and finishes with
 * finishInstance, so subclasses decide how values are stored and what object is returned. write
 * emits the bound fields in list order. Both wrap IllegalAccessException in a RuntimeException.
 */
package gson.bind;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import json.JsonException;
import json.TypeAdapter;
import reflection.ReflectionHelper;
import stream.JsonFormatException;
import stream.JsonReader;
import stream.JsonWriter;

public abstract class ReflectiveTypeAdapter extends TypeAdapter {
    public final BoundFieldSet boundFields;

    public ReflectiveTypeAdapter(BoundFieldSet boundFieldSet) {
        this.boundFields = boundFieldSet;
    }


    @Override
    public final Object read(JsonReader jsonReadContext) throws MalformedURLException, UnknownHostException, JsonFormatException {
        // When peek returns 9, the value is consumed with nextNull and read returns null without
        // creating an instance.
        if (jsonReadContext.peek() == 9) {
            jsonReadContext.nextNull();
        } else {
            // The instance exists before any property is read, so readField can assign into it as
            // each name arrives.
            Object createInstance = createInstance();
            Map<String, BoundField> map = this.boundFields.fieldsByName;
            try {
                jsonReadContext.beginObject();
                while (jsonReadContext.hasNext()) {
                    // Lookup is by JSON name; a name that repeats calls readField again for the
                    // same field.
                    BoundField boundField = (BoundField) map.get(jsonReadContext.nextName());
                    if (boundField != null) {
                        readField(createInstance, jsonReadContext, boundField);
                    } else {
                        // Unknown properties are skipped, nested content included, so extra keys
                        // in the input are not an error.
                        jsonReadContext.skipValue();
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonException((Throwable) e);
            } catch (IllegalAccessException e) {
                ReflectionHelper.Helper helper = ReflectionHelper.HELPER;
                throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
            }
            // endObject sits outside the try, so a failure inside the loop never reaches it.
            jsonReadContext.endObject();
            return finishInstance(createInstance);
        }
        return null;
    }

    /**
     * Called once for each non-null JSON value, before any property is consumed.
     */
    public abstract Object createInstance();

    /**
     * Receives the filled instance after the closing brace and supplies the result of read.
     */
    public abstract Object finishInstance(Object obj);

    /**
     * Must consume exactly one value from the reader for the given field, or the object's
     * name/value sequence falls out of step.
     */
    public abstract void readField(Object obj, JsonReader jsonReadContext, BoundField boundField) throws IllegalAccessException, MalformedURLException, UnknownHostException, JsonFormatException;

    @Override
    public final void write(JsonWriter writeContext, Object obj) {
        if (obj == null) {
            writeContext.nullValue();
            return;
        }
        writeContext.beginObject();
        try {
            List<BoundField> list = this.boundFields.fieldList;
            int size = list.size();
            // BoundField.writeField may leave a property out, so the output can have fewer members
            // than the list.
            for (int i = 0; i < size; i++) {
                list.get(i).writeField(writeContext, obj);
            }
        } catch (IllegalAccessException e) {
            ReflectionHelper.Helper helper = ReflectionHelper.HELPER;
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
        }
        writeContext.endObject();
    }
}
