/*
 * Declares a converter from a JsonElement to a T, given the target type and a context for nested
 * values.
 */
package com.amazon.deviceevents.com.google.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {

  T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context);
}
