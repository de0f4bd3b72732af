/*
 * Holds a non-null list of GraphicFilter; equality, hashing and toString all derive from that one
 * list, and equals accepts any GraphicFilters whose list() is equal.
 */
package com.amazon.apl.android.primitive;

import java.util.List;

final class AutoValue_GraphicFilters extends GraphicFilters {

  private final List<GraphicFilter> list;

  public AutoValue_GraphicFilters(
      List<GraphicFilter> list) {
    if (list == null) {
      // Thrown at construction, so list() can never return null.
      throw new NullPointerException("Null list");
    }
    this.list = list;
  }

  @Override
  public List<GraphicFilter> list() {
    return list;
  }

  @Override
  public String toString() {
    return "GraphicFilters{"
        + "list=" + list
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphicFilters) {
      GraphicFilters that = (GraphicFilters) o;
      return this.list.equals(that.list());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Yields 1000003 XOR the list's hash.
    h *= 1000003;
    h ^= this.list.hashCode();
    return h;
  }

}
