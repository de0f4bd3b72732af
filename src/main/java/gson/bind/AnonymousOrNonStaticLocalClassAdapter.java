/*
 * A TypeAdapter that drops values: writing emits JSON null whatever the object is, and reading
 * skips the next value, nested content included, and yields null.
 */
package gson.bind;

import json.TypeAdapter;
import stream.JsonFormatException;
import stream.JsonReader;
import stream.JsonWriter;

public final class AnonymousOrNonStaticLocalClassAdapter extends TypeAdapter {
    @Override
    public final void write(JsonWriter writer, Object obj) {
        writer.nullValue();
    }

    @Override
    public final Object read(JsonReader reader) throws JsonFormatException {
        reader.skipValue();
        return null;
    }

    @Override
    public final String toString() {
        return "AnonymousOrNonStaticLocalClassAdapter";
    }
}
