/*
 * Holds a rectangle given by four edges plus an array of radii, as an immutable value built
 * through the nested Builder. build() requires all four edges and a non-null radii array. equals
 * and hashCode treat the array by content through Arrays.equals and Arrays.hashCode, alongside the
 * float bit comparison used for the edges.
 */
package com.amazon.apl.android.primitive;

import amazon.speech.simclient.directive.SimClientUtils;

import java.util.Arrays;

final class AutoValue_SGRRect extends SGRRect {

  private final float left;
  private final float top;
  private final float right;
  private final float bottom;
  /**
   * The same array object passed to the Builder is stored here and returned by getRadii(), so
   * writes to it after build() change what equals, hashCode and toString report.
   */
  private final float[] radii;

  private AutoValue_SGRRect(
      float left,
      float top,
      float right,
      float bottom,
      float[] radii) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.radii = radii;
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
  public float getRight() {
    return right;
  }

  @Override
  public float getBottom() {
    return bottom;
  }

  @Override
  public float[] getRadii() {
    return radii;
  }

  @Override
  public String toString() {
    // Arrays.toString prints the elements, for example [1.0, 2.0], rather than the array's
    // identity string.
    return "SGRRect{"
        + "left=" + left + ", "
        + "top=" + top + ", "
        + "right=" + right + ", "
        + "bottom=" + bottom + ", "
        + "radii=" + Arrays.toString(radii)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SGRRect) {
      SGRRect that = (SGRRect) o;
      // For another AutoValue_SGRRect the radii field is read directly, otherwise through
      // getRadii(). Arrays.equals then needs the same length and element values, so {1f, 2f} and
      // {1f, 2f, 0f} are unequal.
      return (Float.floatToIntBits(this.left) == Float.floatToIntBits(that.getLeft()))
           && (Float.floatToIntBits(this.top) == Float.floatToIntBits(that.getTop()))
           && (Float.floatToIntBits(this.right) == Float.floatToIntBits(that.getRight()))
           && (Float.floatToIntBits(this.bottom) == Float.floatToIntBits(that.getBottom()))
           && (Arrays.equals(this.radii, (that instanceof AutoValue_SGRRect) ? ((AutoValue_SGRRect) that).radii : that.getRadii()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(left);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(top);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(right);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(bottom);
    h$ *= 1000003;
    // Arrays.hashCode depends only on the array's contents, keeping hashCode consistent with the
    // Arrays.equals check in equals.
    h$ ^= Arrays.hashCode(radii);
    return h$;
  }

  public static final class Builder extends SGRRect.Builder {
    private Float left;
    private Float top;
    private Float right;
    private Float bottom;
    /**
     * Stays a primitive array, unlike the boxed edges; null still means unset because the setter
     * rejects a null array.
     */
    private float[] radii;

    @Override
    public SGRRect.Builder left(float left) {
      this.left = left;
      return this;
    }

    @Override
    public SGRRect.Builder top(float top) {
      this.top = top;
      return this;
    }

    @Override
    public SGRRect.Builder right(float right) {
      this.right = right;
      return this;
    }

    @Override
    public SGRRect.Builder bottom(float bottom) {
      this.bottom = bottom;
      return this;
    }

    @Override
    public SGRRect.Builder radii(float[] radii) {
      if (radii == null) {
        throw new NullPointerException("Null radii");
      }
      this.radii = radii;
      return this;
    }

    @Override
    public SGRRect build() {
      // Unset left or top is appended with +=, and unset right, bottom or radii through
      // SimClientUtils.concatStrings. A non-empty missing throws IllegalStateException.
      String missing = "";
      if (this.left == null) {
        missing += " left";
      }
      if (this.top == null) {
        missing += " top";
      }
      if (this.right == null) {
        missing = SimClientUtils.concatStrings(missing, " right");
      }
      if (this.bottom == null) {
        missing = SimClientUtils.concatStrings(missing, " bottom");
      }
      if (this.radii == null) {
        missing = SimClientUtils.concatStrings(missing, " radii");
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SGRRect(
          this.left,
          this.top,
          this.right,
          this.bottom,
          this.radii);
    }
  }

}
