/*
 * Declares the callback a deserializer uses to turn nested JSON elements into a given Type.
 */
package com.amazon.deviceevents.com.google.gson;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {
  <T> T deserialize(JsonElement json, Type object);
}
