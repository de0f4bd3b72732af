/*
 * Holds a non-null list of Filter and defines equality and hashing solely by that list, so any
 * Filters whose list() is equal counts as equal.
 */
package com.amazon.apl.android.primitive;

import java.util.List;

final class AutoValue_Filters extends Filters {

  private final List<Filter> list;

  public AutoValue_Filters(
      List<Filter> list) {
    if (list == null) {
      // Checked here, so list() never returns null.
      throw new NullPointerException("Null list");
    }
    this.list = list;
  }

  @Override
  public List<Filter> list() {
    return list;
  }

  @Override
  public String toString() {
    return "Filters{"
        + "list=" + list
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Filters) {
      Filters that = (Filters) o;
      // Compares element by element through List.equals.
      return this.list.equals(that.list());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.list.hashCode();
    return h;
  }

}
