/*
 * Immutable value holding a span's type and its start and end offsets, created only through the
 * nested Builder, which requires all three before build() succeeds. equals accepts any
 * StyledText.Span and reads it through its accessors, and hashCode mixes the same three fields, so
 * equal spans hash alike.
 */
package com.amazon.apl.android.scenegraph.text;

import com.amazon.apl.enums.SpanType;

final class AutoValue_StyledText_Span extends StyledText.Span {

  private final SpanType type;
  private final int start;
  private final int end;

  /**
   * Reached only from Builder.build(), so type is never null here.
   */
  private AutoValue_StyledText_Span(
      final SpanType type,
      final int start,
      final int end) {
    this.type = type;
    this.start = start;
    this.end = end;
  }

  @Override
  public SpanType type() {
    return type;
  }

  @Override
  public int start() {
    return start;
  }

  @Override
  public int end() {
    return end;
  }

  @Override
  public String toString() {
    return "Span{"
        + "type=" + type + ", "
        + "start=" + start + ", "
        + "end=" + end
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StyledText.Span) {
      StyledText.Span that = (StyledText.Span) o;
      // Calling equals on type directly relies on the builder having rejected a null type.
      return this.type.equals(that.type())
          && this.start == that.start()
          && this.end == that.end();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field, with int overflow wrapping
    // silently.
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= start;
    h *= 1000003;
    h ^= end;
    return h;
  }

  public static final class Builder extends StyledText.Span.Builder {
    private SpanType type;
    /**
     * Boxed so that null can mark an unset value, since 0 is a valid offset.
     */
    private Integer start;
    private Integer end;
    @Override
    public StyledText.Span.Builder type(SpanType type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public StyledText.Span.Builder start(int start) {
      this.start = start;
      return this;
    }
    @Override
    public StyledText.Span.Builder end(int end) {
      this.end = end;
      return this;
    }
    @Override
    public StyledText.Span build() {
      // Collects every missing name so that one exception reports them all: with only type set,
      // the message ends in " start end".
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.start == null) {
        missing += " start";
      }
      if (this.end == null) {
        missing += " end";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // start and end are stored as given, with no ordering check between them.
      return new AutoValue_StyledText_Span(
          this.type,
          this.start,
          this.end);
    }
  }

}
