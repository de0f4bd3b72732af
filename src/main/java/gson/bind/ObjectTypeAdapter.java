/*
 * Converts JSON of unknown shape into plain Java values, and writes any object by delegating to
 * the adapter for its runtime class. Reading builds an ArrayList for arrays and an OrderedMap for
 * objects. Scalars become strings, booleans, null, or numbers parsed by the chosen NumberPolicy.
 * Nested containers are walked with an explicit stack rather than recursion, so deep input does
 * not deepen the call stack.
 */
package gson.bind;

import androidx.fragment.app.J_2;
import amazon.speech.simclient.directive.SimClientUtils;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import internal.OrderedMap;
import json.JsonMapper;
import json.NumberPolicy;
import json.TypeAdapter;
import stream.JsonFormatException;
import stream.JsonReader;
import stream.JsonWriter;
import token.TypeToken;

public final class ObjectTypeAdapter extends TypeAdapter {
    public static final ObjectTypeFactory FACTORY = new ObjectTypeFactory(NumberPolicy.DOUBLE, 1);
    public final JsonMapper gson;
    public final NumberPolicy numberStrategy;

    public ObjectTypeAdapter(JsonMapper gson, NumberPolicy numberStrategy) {
        this.gson = gson;
        this.numberStrategy = numberStrategy;
    }

    @Override
    public final void write(JsonWriter writer, Object obj) {
        if (obj == null) {
            writer.nullValue();
            return;
        }
        Class<?> cls = obj.getClass();
        JsonMapper gson = this.gson;
        TypeAdapter adapter = gson.getAdapter(new TypeToken<>(cls));
        // When the runtime class resolves back to this adapter type, the object is written as an
        // empty JSON object {} instead of being delegated.
        if (adapter instanceof ObjectTypeAdapter) {
            writer.beginObject();
            writer.endObject();
        } else {
            adapter.write(writer, obj);
        }
    }

    @Override
    public final Object read(JsonReader reader) throws JsonFormatException {
        Object obj;
        int token = reader.peek();
        // Kind 0 opens an array and kind 2 opens an object; any other kind is a scalar handled by
        // readByToken.
        int kind = J_2.d(token);
        if (kind != 0) {
            if (kind != 2) {
                obj = null;
            } else {
                reader.beginObject();
                obj = new OrderedMap();
            }
        } else {
            reader.beginArray();
            obj = new ArrayList();
        }

        if (obj == null) {
            return readByToken(reader, token);
        }

        // Holds the enclosing containers while a nested one is being filled; the last entry is the
        // parent to return to when the current container ends.
        ArrayDeque arrayDeque = new ArrayDeque();
        while (true) {
            if (reader.hasNext()) {
                // Only object members have names; array elements get null, which is never used
                // because list elements are added without a key.
                String name = obj instanceof Map ? reader.nextName() : null;
                int valueToken = reader.peek();
                int valueKind = J_2.d(valueToken);
                Object child;
                if (valueKind != 0) {
                    if (valueKind != 2) {
                        child = null;
                    } else {
                        reader.beginObject();
                        child = new OrderedMap();
                    }
                } else {
                    reader.beginArray();
                    child = new ArrayList();
                }
                // Recorded before child is replaced by a scalar value, so that a scalar is never
                // taken as a container to descend into.
                boolean isContainer = child != null;
                if (child == null) {
                    child = readByToken(reader, valueToken);
                }

                // The new container is attached to its parent before descending, so it is already
                // in place while its own members are read.
                if (obj instanceof List) {
                    ((List) obj).add(child);
                } else {
                    ((Map) obj).put(name, child);
                }
                // Example: for [1,{"a":2}] the list gets 1, then an empty map is added and becomes
                // current while the list is pushed. "a":2 goes into the map, the map's end pops
                // the list back, and the list's end, with the stack empty, returns the list.
                if (isContainer) {
                    arrayDeque.addLast(obj);
                    obj = child;
                }
            } else {
                if (obj instanceof List) {
                    reader.endArray();
                } else {
                    reader.endObject();
                }
                if (arrayDeque.isEmpty()) {
                    return obj;
                }
                obj = arrayDeque.removeLast();
            }
        }
    }

    /**
     * Reads one scalar: kind 5 as a string, 6 through numberStrategy, 7 as a boolean and 8 as a
     * consumed null. Any other kind raises IllegalStateException naming the token.
     */
    public final Serializable readByToken(JsonReader jsonReader, int token) throws JsonFormatException {
        int kind = J_2.d(token);
        if (kind == 5) {
            return jsonReader.nextString();
        }
        if (kind != 6) {
            if (kind == 7) {
                return jsonReader.nextBoolean();
            }
            if (kind != 8) {
                throw new IllegalStateException("Unexpected token: ".concat(SimClientUtils.getJsonTokenName(token)));
            }
            jsonReader.nextNull();
            return null;
        }
        return numberStrategy.readNumber(jsonReader);
    }
}
