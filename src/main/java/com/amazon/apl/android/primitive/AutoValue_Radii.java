/*
 * Holds four corner radii as an immutable value, built through the nested Builder. The Builder
 * requires every corner to be set before build() calls the private constructor. equals and
 * hashCode both work on the float bit patterns of the same four corners, so they stay consistent
 * with each other.
 */
package com.amazon.apl.android.primitive;

import amazon.speech.simclient.directive.SimClientUtils;

/**
 * Any Radii implementation can be compared with this one, because equals reads the other side
 * through its accessors.
 */
final class AutoValue_Radii extends Radii {

  private final float topLeft;
  private final float topRight;
  private final float bottomRight;
  private final float bottomLeft;

  private AutoValue_Radii(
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
    return "Radii{"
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
    if (o instanceof Radii) {
      Radii that = (Radii) o;
      // Bit-pattern comparison makes NaN corners match each other and keeps a 0.0f corner from
      // matching -0.0f.
      return (Float.floatToIntBits(this.topLeft) == Float.floatToIntBits(that.topLeft()))
           && (Float.floatToIntBits(this.topRight) == Float.floatToIntBits(that.topRight()))
           && (Float.floatToIntBits(this.bottomRight) == Float.floatToIntBits(that.bottomRight()))
           && (Float.floatToIntBits(this.bottomLeft) == Float.floatToIntBits(that.bottomLeft()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked case for all-zero corners: floatToIntBits(0.0f) is 0, so each XOR changes nothing and
    // the result is 1000003 multiplied in four times, wrapped to int.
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

  public static final class Builder extends Radii.Builder {
    /**
     * Null marks a corner never set; boxing keeps an explicit 0.0f distinct from unset.
     */
    private Float topLeft;
    private Float topRight;
    private Float bottomRight;
    private Float bottomLeft;

    @Override
    public Radii.Builder topLeft(float topLeft) {
      this.topLeft = topLeft;
      return this;
    }

    @Override
    public Radii.Builder topRight(float topRight) {
      this.topRight = topRight;
      return this;
    }

    @Override
    public Radii.Builder bottomRight(float bottomRight) {
      this.bottomRight = bottomRight;
      return this;
    }

    @Override
    public Radii.Builder bottomLeft(float bottomLeft) {
      this.bottomLeft = bottomLeft;
      return this;
    }

    @Override
    public Radii build() {
      // Unset topLeft and topRight are appended with +=, and the other two are folded in through
      // SimClientUtils.concatStrings. A non-empty missing throws IllegalStateException.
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
      // Every field passed the null check, so unboxing into the private constructor cannot fail.
      return new AutoValue_Radii(
          this.topLeft,
          this.topRight,
          this.bottomRight,
          this.bottomLeft);
    }
  }

}
