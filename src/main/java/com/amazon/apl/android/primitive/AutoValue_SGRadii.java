/*
 * Holds four corner radii as an immutable value whose only construction path is the nested
 * Builder. build() throws until every corner is set and then calls the private constructor. equals
 * and hashCode both use the float bit patterns of the four corners in the same order.
 */
package com.amazon.apl.android.primitive;

import amazon.speech.simclient.directive.SimClientUtils;

/**
 * Compares by value against any SGRadii implementation, reading the other side through its
 * accessors.
 */
final class AutoValue_SGRadii extends SGRadii {

  private final float topLeft;
  private final float topRight;
  private final float bottomRight;
  private final float bottomLeft;

  private AutoValue_SGRadii(
      float topLeft,
      float topRight,
      float bottomRight,
      float bottomLeft) {
    this.topLeft = topLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    this.bottomLeft = bottomLeft;
  }

  @Override
  public float topLeft() {
    return topLeft;
  }

  @Override
  public float topRight() {
    return topRight;
  }

  @Override
  public float bottomRight() {
    return bottomRight;
  }

  @Override
  public float bottomLeft() {
    return bottomLeft;
  }

  @Override
  public String toString() {
    return "SGRadii{"
        + "topLeft=" + topLeft + ", "
        + "topRight=" + topRight + ", "
        + "bottomRight=" + bottomRight + ", "
        + "bottomLeft=" + bottomLeft
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SGRadii) {
      SGRadii that = (SGRadii) o;
      // Bit-pattern comparison lets NaN corners match each other, while 0.0f and -0.0f count as
      // different corners.
      return (Float.floatToIntBits(this.topLeft) == Float.floatToIntBits(that.topLeft()))
           && (Float.floatToIntBits(this.topRight) == Float.floatToIntBits(that.topRight()))
           && (Float.floatToIntBits(this.bottomRight) == Float.floatToIntBits(that.bottomRight()))
           && (Float.floatToIntBits(this.bottomLeft) == Float.floatToIntBits(that.bottomLeft()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 and then XORing each corner in order makes the result
    // order-sensitive. For example, swapping topLeft and bottomRight values usually changes the
    // hash even though the same numbers are present.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(topLeft);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(topRight);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(bottomRight);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(bottomLeft);
    return h$;
  }

  public static final class Builder extends SGRadii.Builder {
    /**
     * Boxed so that null means never set; an explicit 0.0f corner is still accepted.
     */
    private Float topLeft;
    private Float topRight;
    private Float bottomRight;
    private Float bottomLeft;

    @Override
    public SGRadii.Builder topLeft(float topLeft) {
      this.topLeft = topLeft;
      return this;
    }

    @Override
    public SGRadii.Builder topRight(float topRight) {
      this.topRight = topRight;
      return this;
    }

    @Override
    public SGRadii.Builder bottomRight(float bottomRight) {
      this.bottomRight = bottomRight;
      return this;
    }

    @Override
    public SGRadii.Builder bottomLeft(float bottomLeft) {
      this.bottomLeft = bottomLeft;
      return this;
    }

    @Override
    public SGRadii build() {
      // Unset topLeft and topRight are appended with +=, and unset bottomRight and bottomLeft pass
      // through SimClientUtils.concatStrings. A non-empty missing throws IllegalStateException.
      String missing = "";
      if (this.topLeft == null) {
        missing += " topLeft";
      }
      if (this.topRight == null) {
        missing += " topRight";
      }
      if (this.bottomRight == null) {
        missing = SimClientUtils.concatStrings(missing, " bottomRight");
      }
      if (this.bottomLeft == null) {
        missing = SimClientUtils.concatStrings(missing, " bottomLeft");
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All four corners passed the null checks, so unboxing into the private constructor cannot
      // fail.
      return new AutoValue_SGRadii(
          this.topLeft,
          this.topRight,
          this.bottomRight,
          this.bottomLeft);
    }
  }

}
