/*
 * Wraps a list of media sources as a value whose equality and hash come from the list alone,
 * compared with List.equals (same elements in the same order).
 */
package com.amazon.apl.android.primitive;

import java.util.List;

final class AutoValue_MediaSources extends MediaSources {

  private final List<MediaSources.MediaSource> list;

  public AutoValue_MediaSources(
      List<MediaSource> list) {
    // A null list is rejected here, so list(), equals and hashCode can use the list without a null
    // check.
    if (list == null) {
      throw new NullPointerException("Null list");
    }
    this.list = list;
  }

  @Override
  public List<MediaSources.MediaSource> list() {
    return list;
  }

  @Override
  public String toString() {
    return "MediaSources{"
        + "list=" + list
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MediaSources) {
      MediaSources that = (MediaSources) o;
      return this.list.equals(that.list());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= list.hashCode();
    return h$;
  }

}
