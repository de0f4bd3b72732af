/*
 * Holds one immutable graphic filter (type, color, radius and two offsets) that can only be
 * created through the nested Builder. Each Builder setter stores a value, and build() refuses to
 * construct until all five are present, then hands them to the private constructor. equals and
 * hashCode use the same five values with the same float bit comparison, so they agree on which
 * filters are equal.
 */
package com.amazon.apl.android.primitive;

import amazon.speech.simclient.directive.SimClientUtils;
import com.amazon.apl.enums.GraphicFilterType;

/**
 * Compares by value against any GraphicFilters.GraphicFilter, not only this class, because equals
 * reads the other object through its accessors.
 */
final class AutoValue_GraphicFilters_GraphicFilter extends GraphicFilters.GraphicFilter {

  private final GraphicFilterType filterType;
  private final int color;
  private final float radius;
  private final float horizontalOffset;
  private final float verticalOffset;

  /**
   * Private, so Builder.build() is the only way in; build() has already refused a null filterType,
   * which equals and hashCode dereference without a check.
   */
  private AutoValue_GraphicFilters_GraphicFilter(
      GraphicFilterType filterType,
      int color,
      float radius,
      float horizontalOffset,
      float verticalOffset) {
    this.filterType = filterType;
    this.color = color;
    this.radius = radius;
    this.horizontalOffset = horizontalOffset;
    this.verticalOffset = verticalOffset;
  }

  @Override
  public GraphicFilterType filterType() {
    return filterType;
  }

  @Override
  public int color() {
    return color;
  }

  @Override
  public float radius() {
    return radius;
  }

  @Override
  public float horizontalOffset() {
    return horizontalOffset;
  }

  @Override
  public float verticalOffset() {
    return verticalOffset;
  }

  @Override
  public String toString() {
    return "GraphicFilter{"
        + "filterType=" + filterType + ", "
        + "color=" + color + ", "
        + "radius=" + radius + ", "
        + "horizontalOffset=" + horizontalOffset + ", "
        + "verticalOffset=" + verticalOffset
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphicFilters.GraphicFilter) {
      GraphicFilters.GraphicFilter that = (GraphicFilters.GraphicFilter) o;
      // Floats are compared by their int bit patterns rather than with ==. NaN therefore equals
      // NaN, while 0.0f and -0.0f (bits 0 and 0x80000000) are unequal, matching the bits that
      // hashCode mixes.
      return (this.filterType.equals(that.filterType()))
           && (this.color == that.color())
           && (Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.radius()))
           && (Float.floatToIntBits(this.horizontalOffset) == Float.floatToIntBits(that.horizontalOffset()))
           && (Float.floatToIntBits(this.verticalOffset) == Float.floatToIntBits(that.verticalOffset()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field, in declaration order, and
    // int overflow wraps silently. For example, a color of 0 leaves that step's product unchanged.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= filterType.hashCode();
    h$ *= 1000003;
    h$ ^= color;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(radius);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(horizontalOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(verticalOffset);
    return h$;
  }

  public static final class Builder extends GraphicFilters.GraphicFilter.Builder {
    /**
     * Boxed types let null mean never set, so an explicit color of 0 or radius of 0.0f still
     * counts as provided.
     */
    private GraphicFilterType filterType;
    private Integer color;
    private Float radius;
    private Float horizontalOffset;
    private Float verticalOffset;

    @Override
    public GraphicFilters.GraphicFilter.Builder filterType(GraphicFilterType filterType) {
      // A null filterType fails here with NullPointerException instead of being left unset for
      // build() to report.
      if (filterType == null) {
        throw new NullPointerException("Null filterType");
      }
      this.filterType = filterType;
      return this;
    }

    @Override
    public GraphicFilters.GraphicFilter.Builder color(int color) {
      this.color = color;
      return this;
    }

    @Override
    public GraphicFilters.GraphicFilter.Builder radius(float radius) {
      this.radius = radius;
      return this;
    }

    @Override
    public GraphicFilters.GraphicFilter.Builder horizontalOffset(float horizontalOffset) {
      this.horizontalOffset = horizontalOffset;
      return this;
    }

    @Override
    public GraphicFilters.GraphicFilter.Builder verticalOffset(float verticalOffset) {
      this.verticalOffset = verticalOffset;
      return this;
    }

    @Override
    public GraphicFilters.GraphicFilter build() {
      // If filterType or color is unset, its name is appended to missing, which then is non-empty
      // and the check below throws IllegalStateException. The other three unset properties are
      // folded in through SimClientUtils.concatStrings before the same check.
      String missing = "";
      if (this.filterType == null) {
        missing += " filterType";
      }
      if (this.color == null) {
        missing += " color";
      }
      if (this.radius == null) {
        missing = SimClientUtils.concatStrings(missing, " radius");
      }
      if (this.horizontalOffset == null) {
        missing = SimClientUtils.concatStrings(missing, " horizontalOffset");
      }
      if (this.verticalOffset == null) {
        missing = SimClientUtils.concatStrings(missing, " verticalOffset");
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only after every boxed field was checked against null, so unboxing here cannot
      // fail.
      return new AutoValue_GraphicFilters_GraphicFilter(
          this.filterType,
          this.color,
          this.radius,
          this.horizontalOffset,
          this.verticalOffset);
    }
  }

}
