/*
 * Gson type token that keeps the generic type List<Object> at runtime despite erasure.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class ObjectListTypeToken extends TypeToken<List<Object>> {
  public ObjectListTypeToken() {}
}
