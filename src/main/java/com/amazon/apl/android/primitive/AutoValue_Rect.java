/*
 * Holds a rectangle as left, top, width and height in an immutable value created through the
 * nested Builder. build() requires all four values. equals and hashCode use the float bit patterns
 * of the same fields in the same order.
 */
package com.amazon.apl.android.primitive;

import amazon.speech.simclient.directive.SimClientUtils;

final class AutoValue_Rect extends Rect {

  private final float left;
  private final float top;
  private final float width;
  private final float height;

  /**
   * Takes width and height as given with no range check, so negative or NaN sizes are stored
   * unchanged.
   */
  private AutoValue_Rect(float left, float top, float width, float height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  @Override
  public float getLeft() {
    return left;
  }

  @Override
  public float getTop() {
    return top;
  }

  @Override
  public float getWidth() {
    return width;
  }

  @Override
  public float getHeight() {
    return height;
  }

  @Override
  public String toString() {
    return "Rect{"
        + "left=" + left + ", "
        + "top=" + top + ", "
        + "width=" + width + ", "
        + "height=" + height
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Rect) {
      Rect that = (Rect) o;
      // Any Rect is compared through its getters. Bit comparison makes NaN equal to NaN and keeps
      // 0.0f apart from -0.0f.
      return (Float.floatToIntBits(this.left) == Float.floatToIntBits(that.getLeft()))
           && (Float.floatToIntBits(this.top) == Float.floatToIntBits(that.getTop()))
           && (Float.floatToIntBits(this.width) == Float.floatToIntBits(that.getWidth()))
           && (Float.floatToIntBits(this.height) == Float.floatToIntBits(that.getHeight()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes left, top, width and height in that order by multiplying by 1000003 and then XORing,
    // so rectangles that only swap width and height usually hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(left);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(top);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(width);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(height);
    return h$;
  }

  public static final class Builder extends Rect.Builder {
    /**
     * Boxed so that null can mean never set, which lets a left or top of 0.0f count as provided.
     */
    private Float left;
    private Float top;
    private Float width;
    private Float height;

    @Override
    public Rect.Builder left(float left) {
      this.left = left;
      return this;
    }

    @Override
    public Rect.Builder top(float top) {
      this.top = top;
      return this;
    }

    @Override
    public Rect.Builder width(float width) {
      this.width = width;
      return this;
    }

    @Override
    public Rect.Builder height(float height) {
      this.height = height;
      return this;
    }

    @Override
    public Rect build() {
      // Unset left or top is appended with +=, and unset width or height through
      // SimClientUtils.concatStrings. A non-empty missing throws IllegalStateException.
      String missing = "";
      if (this.left == null) {
        missing += " left";
      }
      if (this.top == null) {
        missing += " top";
      }
      if (this.width == null) {
        missing = SimClientUtils.concatStrings(missing, " width");
      }
      if (this.height == null) {
        missing = SimClientUtils.concatStrings(missing, " height");
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Rect(
          this.left,
          this.top,
          this.width,
          this.height);
    }
  }

}
