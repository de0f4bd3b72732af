package com.amazon.alexa.datastore.client.utils.metrics;

import java.util.List;

import types.GenericType;

/**
 * A concrete subclass keeps the List<Object> type argument in its class signature, where
 * reflection can read it.
 */
class ObjectListTypeToken extends GenericType<List<Object>> {
  public ObjectListTypeToken() {}
}
