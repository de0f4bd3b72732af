/*
 * Holds one gradient's settings: a required type, angle, input stops, colors, two line endpoints,
 * a center and a radius, plus an optional spread method and units. Instances come only from the
 * nested Builder, whose build() checks that every required value was set and then calls the
 * private constructor. Equality and hashing cover all thirteen fields, comparing arrays by content
 * and floats by their bit patterns, so two gradients built from the same values are equal and hash
 * alike.
 */
package com.amazon.apl.android.primitive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.enums.GradientSpreadMethod;
import com.amazon.apl.enums.GradientType;
import com.amazon.apl.enums.GradientUnits;

import java.util.Arrays;

final class AutoValue_Gradient extends Gradient {

  private final GradientType type;
  private final float angle;
  private final float[] inputRange;
  private final int[] colorRange;
  private final float x1;
  private final float y1;
  private final float x2;
  private final float y2;
  private final float centerX;
  private final float centerY;
  private final float radius;
  /**
   * Null when no spread method was given to the builder; equals and hashCode treat null as a value
   * of its own.
   */
  @Nullable
  private final GradientSpreadMethod spreadMethod;
  @Nullable
  private final GradientUnits units;

  /**
   * Private, so construction goes through Builder.build(), which has already rejected any missing
   * required value; nothing is checked again here.
   */
  private AutoValue_Gradient(
      GradientType type,
      float angle,
      float[] inputRange,
      int[] colorRange,
      float x1,
      float y1,
      float x2,
      float y2,
      float centerX,
      float centerY,
      float radius,
      @Nullable GradientSpreadMethod spreadMethod,
      @Nullable GradientUnits units) {
    this.type = type;
    this.angle = angle;
    this.inputRange = inputRange;
    this.colorRange = colorRange;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    this.spreadMethod = spreadMethod;
    this.units = units;
  }

  @NonNull
  @Override
  public GradientType getType() {
    return type;
  }

  @Override
  public float getAngle() {
    return angle;
  }

  @NonNull
  @Override
  public float[] getInputRange() {
    return inputRange;
  }

  @NonNull
  @Override
  public int[] getColorRange() {
    return colorRange;
  }

  @Override
  public float getX1() {
    return x1;
  }

  @Override
  public float getY1() {
    return y1;
  }

  @Override
  public float getX2() {
    return x2;
  }

  @Override
  public float getY2() {
    return y2;
  }

  @Override
  public float getCenterX() {
    return centerX;
  }

  @Override
  public float getCenterY() {
    return centerY;
  }

  @Override
  public float getRadius() {
    return radius;
  }

  @Nullable
  @Override
  public GradientSpreadMethod getSpreadMethod() {
    return spreadMethod;
  }

  @Nullable
  @Override
  public GradientUnits getUnits() {
    return units;
  }

  @Override
  public String toString() {
    return "Gradient{"
        + "type=" + type + ", "
        + "angle=" + angle + ", "
        + "inputRange=" + Arrays.toString(inputRange) + ", "
        + "colorRange=" + Arrays.toString(colorRange) + ", "
        + "x1=" + x1 + ", "
        + "y1=" + y1 + ", "
        + "x2=" + x2 + ", "
        + "y2=" + y2 + ", "
        + "centerX=" + centerX + ", "
        + "centerY=" + centerY + ", "
        + "radius=" + radius + ", "
        + "spreadMethod=" + spreadMethod + ", "
        + "units=" + units
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Gradient, not only this class, and reads the other side through its getters.
    if (o instanceof Gradient) {
      Gradient that = (Gradient) o;
      // Floats are compared through floatToIntBits so NaN equals NaN and 0.0 differs from -0.0,
      // matching hashCode; arrays use Arrays.equals for element-wise comparison, reading the field
      // directly when the other object is this class and through the getter otherwise.
      return this.type.equals(that.getType())
          && Float.floatToIntBits(this.angle) == Float.floatToIntBits(that.getAngle())
          && Arrays.equals(this.inputRange, (that instanceof AutoValue_Gradient) ? ((AutoValue_Gradient) that).inputRange : that.getInputRange())
          && Arrays.equals(this.colorRange, (that instanceof AutoValue_Gradient) ? ((AutoValue_Gradient) that).colorRange : that.getColorRange())
          && Float.floatToIntBits(this.x1) == Float.floatToIntBits(that.getX1())
          && Float.floatToIntBits(this.y1) == Float.floatToIntBits(that.getY1())
          && Float.floatToIntBits(this.x2) == Float.floatToIntBits(that.getX2())
          && Float.floatToIntBits(this.y2) == Float.floatToIntBits(that.getY2())
          && Float.floatToIntBits(this.centerX) == Float.floatToIntBits(that.getCenterX())
          && Float.floatToIntBits(this.centerY) == Float.floatToIntBits(that.getCenterY())
          && Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.getRadius())
          && (this.spreadMethod == null ? that.getSpreadMethod() == null : this.spreadMethod.equals(that.getSpreadMethod()))
          && (this.units == null ? that.getUnits() == null : this.units.equals(that.getUnits()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each field in the same order as equals: multiply the running value by 1000003, then
    // XOR in the field's hash; floats contribute their bit patterns and a null optional
    // contributes 0. For example the first step gives 1 * 1000003 = 1000003 before the type's hash
    // is XORed in, and int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(this.angle);
    h *= 1000003;
    // Arrays.hashCode hashes contents, consistent with the Arrays.equals check above.
    h ^= Arrays.hashCode(this.inputRange);
    h *= 1000003;
    h ^= Arrays.hashCode(this.colorRange);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.x1);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.y1);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.x2);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.y2);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.centerX);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.centerY);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.radius);
    h *= 1000003;
    h ^= (spreadMethod == null) ? 0 : this.spreadMethod.hashCode();
    h *= 1000003;
    h ^= (units == null) ? 0 : this.units.hashCode();
    return h;
  }

  /**
   * Collects values through chained setters that each return this; call every required setter,
   * then build().
   */
  public static final class Builder extends Gradient.Builder {
    private GradientType type;
    /**
     * Boxed Float rather than float so null can mean never set, which build() detects; the same
     * holds for the other float fields.
     */
    private Float angle;
    private float[] inputRange;
    private int[] colorRange;
    private Float x1;
    private Float y1;
    private Float x2;
    private Float y2;
    private Float centerX;
    private Float centerY;
    private Float radius;
    private GradientSpreadMethod spreadMethod;
    private GradientUnits units;
    Builder() {
    }
    @Override
    public Gradient.Builder type(GradientType type) {
      // Null is rejected at once for type and both arrays, so a null in these fields at build time
      // only means unset.
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public Gradient.Builder angle(float angle) {
      this.angle = angle;
      return this;
    }
    @Override
    public Gradient.Builder inputRange(float[] inputRange) {
      if (inputRange == null) {
        throw new NullPointerException("Null inputRange");
      }
      this.inputRange = inputRange;
      return this;
    }
    @Override
    public Gradient.Builder colorRange(int[] colorRange) {
      if (colorRange == null) {
        throw new NullPointerException("Null colorRange");
      }
      this.colorRange = colorRange;
      return this;
    }
    @Override
    public Gradient.Builder x1(float x1) {
      this.x1 = x1;
      return this;
    }
    @Override
    public Gradient.Builder y1(float y1) {
      this.y1 = y1;
      return this;
    }
    @Override
    public Gradient.Builder x2(float x2) {
      this.x2 = x2;
      return this;
    }
    @Override
    public Gradient.Builder y2(float y2) {
      this.y2 = y2;
      return this;
    }
    @Override
    public Gradient.Builder centerX(float centerX) {
      this.centerX = centerX;
      return this;
    }
    @Override
    public Gradient.Builder centerY(float centerY) {
      this.centerY = centerY;
      return this;
    }
    @Override
    public Gradient.Builder radius(float radius) {
      this.radius = radius;
      return this;
    }
    @Override
    public Gradient.Builder spreadMethod(@Nullable GradientSpreadMethod spreadMethod) {
      this.spreadMethod = spreadMethod;
      return this;
    }
    @Override
    public Gradient.Builder units(@Nullable GradientUnits units) {
      this.units = units;
      return this;
    }
    @Override
    public Gradient build() {
      // Appends the name of every unset required value, each with a leading space, so one
      // exception lists all of them; for example if only angle and radius were never set the
      // message is 'Missing required properties: angle radius'.
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.angle == null) {
        missing += " angle";
      }
      if (this.inputRange == null) {
        missing += " inputRange";
      }
      if (this.colorRange == null) {
        missing += " colorRange";
      }
      if (this.x1 == null) {
        missing += " x1";
      }
      if (this.y1 == null) {
        missing += " y1";
      }
      if (this.x2 == null) {
        missing += " x2";
      }
      if (this.y2 == null) {
        missing += " y2";
      }
      if (this.centerX == null) {
        missing += " centerX";
      }
      if (this.centerY == null) {
        missing += " centerY";
      }
      if (this.radius == null) {
        missing += " radius";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each boxed Float unboxes here into the constructor's float parameter, which cannot meet a
      // null because the checks above already rejected that case.
      return new AutoValue_Gradient(
          this.type,
          this.angle,
          this.inputRange,
          this.colorRange,
          this.x1,
          this.y1,
          this.x2,
          this.y2,
          this.centerX,
          this.centerY,
          this.radius,
          this.spreadMethod,
          this.units);
    }
  }

}
