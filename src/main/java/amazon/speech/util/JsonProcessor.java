/*
 * Wraps one shared, lazily built Jackson ObjectMapper so the rest of the app can move between Java
 * objects, JSON trees, strings, files and streams without handling checked exceptions. Every
 * conversion method goes through getObjectMapper(), so all of them share one configuration. Each
 * IOException or JsonProcessingException is rethrown as a RuntimeException that wraps it.
 * mergeJsonObjects combines two JSON trees field by field, merging nested objects recursively and
 * joining arrays. An optional flag makes it throw when the two trees give different values for the
 * same field.
 */
package amazon.speech.util;

import app.latency.DecodeUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.FilterProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class JsonProcessor {
    /**
     * Built on first use by getJsonFactory. This is a separate factory from the one inside
     * sObjectMapper.
     */
    private static JsonFactory sJsonFactory = null;
    /**
     * Created and configured once, then shared by every method below. Any change a caller makes to
     * the returned mapper applies to all later conversions.
     */
    private static ObjectMapper sObjectMapper = null;

    public static JsonNode asNode(Object object) {
        return getObjectMapper().valueToTree(object);
    }

    public static synchronized JsonFactory getJsonFactory() {
        if (sJsonFactory == null) {
            sJsonFactory = new JsonFactory();
        }
        return sJsonFactory;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two mappers. After
     * the first call the same instance is always returned.
     */
    public static synchronized ObjectMapper getObjectMapper() {
        if (sObjectMapper == null) {
            sObjectMapper = new ObjectMapper();
            // Properties in the JSON that have no matching field are skipped instead of failing
            // the read.
            sObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Enums are matched against their toString() value rather than their name(). An enum
            // string with no match becomes null instead of throwing.
            sObjectMapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
            sObjectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
            // Objects with no serializable properties are written as {} instead of failing.
            sObjectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        }
        return sObjectMapper;
    }

    /**
     * Turns a tree into a typed object. A mapping failure surfaces as a RuntimeException that
     * wraps the JsonProcessingException.
     */
    public static <T> T asObject(JsonNode jsonNode, Class<T> cls) {
        try {
            return getObjectMapper().treeToValue(jsonNode, cls);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * convertValue declares no checked exception, so nothing is wrapped here. Conversion errors
     * come straight from Jackson.
     */
    public static <T> T convertValue(Object obj, Class<T> cls) {
        return getObjectMapper().convertValue(obj, cls);
    }

    public static ObjectNode createEmptyObject() {
        return getObjectMapper().createObjectNode();
    }

    /**
     * The deserializeQuietly overloads differ only in their source (File, String or InputStream)
     * and target form. A Class suits plain types, and a TypeReference keeps generic types such as
     * List<Foo>. All of them turn read and parse errors into RuntimeException.
     */
    public static <TDto> TDto deserializeQuietly(File file, TypeReference<TDto> typeReference) {
        try {
            return getObjectMapper().readValue(file, typeReference);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> TDto deserializeQuietly(String str, Class<TDto> cls) {
        try {
            return getObjectMapper().readValue(str, cls);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> TDto deserializeQuietly(String str, TypeReference<TDto> typeReference) {
        try {
            return getObjectMapper().readValue(str, typeReference);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void serializeQuietly(Object obj, OutputStream outputStream) {
        try {
            getObjectMapper().writeValue(outputStream, obj);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> TDto deserializeQuietly(InputStream inputStream, Class<TDto> cls) {
        try {
            return getObjectMapper().readValue(inputStream, cls);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> TDto deserializeQuietly(InputStream inputStream, TypeReference<TDto> typeReference) {
        try {
            return getObjectMapper().readValue(inputStream, typeReference);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> TDto deserializeQuietly(File file, Class<TDto> cls) {
        try {
            return getObjectMapper().readValue(file, cls);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies a one-off serializer without touching the shared mapper. The mapper is copied, and
     * the serializer is registered only on that copy for tdto's runtime class. tdto must be
     * non-null, because getClass() picks the class the serializer is bound to.
     */
    public static <TDto> String serializeQuietly(TDto tdto, JsonSerializer<TDto> jsonSerializer) {
        try {
            SimpleModule simpleModule = new SimpleModule();
            simpleModule.addSerializer((Class) tdto.getClass(), (JsonSerializer<TDto>) jsonSerializer);
            ObjectMapper copy = getObjectMapper().copy();
            copy.registerModule(simpleModule);
            return copy.writeValueAsString(tdto);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> String serializeQuietly(TDto tdto) {
        try {
            return getObjectMapper().writeValueAsString(tdto);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TDto> String serializeQuietly(TDto tdto, FilterProvider filterProvider) {
        try {
            return getObjectMapper().writer(filterProvider).writeValueAsString(tdto);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null only when both inputs are null. If exactly one is null, a deep copy of the
     * other is returned when it is an object, and an empty object otherwise. Two non-object inputs
     * have no field names, so they also give an empty object. z is strict mode: with z false, the
     * first node's value wins on conflicts; with z true, conflicts throw. For example, {"a":1} and
     * {"a":2} give {"a":1} when z is false and throw "Merge Conflict on field a" when z is true.
     */
    public static ObjectNode mergeJsonObjects(JsonNode jsonNode1, JsonNode jsonNode2, boolean z) {
        JsonNode jsonNode = null;
        if (jsonNode1 == null && jsonNode2 == null) {
            return null;
        }
        ObjectNode createObjectNode = getObjectMapper().createObjectNode();
        if (jsonNode1 == null) {
            jsonNode = jsonNode2;
        }
        if (jsonNode2 == null) {
            jsonNode = jsonNode1;
        }
        if (jsonNode != null) {
            if (jsonNode.isObject()) {
                return (ObjectNode) jsonNode.deepCopy();
            }
        } else {
            // Collects the union of both field-name sets. Because a HashSet is used, the order of
            // fields in the result does not follow either input.
            HashSet hashSet = new HashSet();
            Iterator<String> it = jsonNode1.fieldNames();
            while (it.hasNext()) {
                hashSet.add(it.next());
            }
            Iterator<String> it2 = jsonNode2.fieldNames();
            while (it2.hasNext()) {
                hashSet.add(it2.next());
            }
            Iterator it3 = hashSet.iterator();
            while (true) {
                if (it3.hasNext()) {
                    String str = (String) it3.next();
                    JsonNode jsonNode3 = jsonNode1.get(str);
                    JsonNode jsonNode4 = jsonNode2.get(str);
                    if (jsonNode3 != null || jsonNode4 != null) {
                        // A field that is absent, JSON null or missing on one side takes the other
                        // side's value. No conflict is raised in this case.
                        if (jsonNode4 == null || jsonNode4.isNull() || jsonNode4.isMissingNode()) {
                            // Child nodes are placed into the result as they are, not copied, so
                            // the result shares subtrees with the inputs.
                            createObjectNode.set(str, jsonNode3);
                        } else if (jsonNode3 == null || jsonNode3.isNull() || jsonNode3.isMissingNode()) {
                            createObjectNode.set(str, jsonNode4);
                        } else {
                            JsonNodeType nodeType = jsonNode3.getNodeType();
                            // Values of different node types, such as a string against a number,
                            // count as a conflict.
                            if (nodeType != jsonNode4.getNodeType()) {
                                if (!z) {
                                    createObjectNode.set(str, jsonNode3);
                                } else {
                                    throw new RuntimeException(DecodeUtils.concatPair("Merge Conflict on field ", str));
                                }
                            } else if (nodeType == JsonNodeType.OBJECT) {
                                createObjectNode.set(str, mergeJsonObjects(jsonNode3, jsonNode4, z));
                            } else if (nodeType == JsonNodeType.ARRAY) {
                                // Keeps every element of the first array in its original order,
                                // then appends elements of the second array that are not already
                                // present. Presence uses JsonNode.equals, which compares deeply.
                                // For example, [1,2] and [2,3] give [1,2,3]. Duplicates already
                                // inside the first array are kept.
                                ArrayList arrayList = new ArrayList();
                                Iterator<JsonNode> it4 = jsonNode3.iterator();
                                while (it4.hasNext()) {
                                    arrayList.add(it4.next());
                                }
                                Iterator<JsonNode> it5 = jsonNode4.iterator();
                                while (it5.hasNext()) {
                                    JsonNode next = it5.next();
                                    if (!arrayList.contains(next)) {
                                        arrayList.add(next);
                                    }
                                }
                                ArrayNode createArrayNode = getObjectMapper().createArrayNode();
                                createArrayNode.addAll(arrayList);
                                createObjectNode.set(str, createArrayNode);
                            } else if (!z || jsonNode3.equals(jsonNode4)) {
                                createObjectNode.set(str, jsonNode3);
                            } else {
                                throw new RuntimeException(DecodeUtils.concatPair("Merge Conflict on field ", str));
                            }
                        }
                    }
                } else {
                    return createObjectNode;
                }
            }
        }
        return createObjectNode;
    }
}
