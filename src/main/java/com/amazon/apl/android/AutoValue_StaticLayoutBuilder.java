/*
 * Immutable bundle of text-layout inputs (text, paint, widths, alignment, line limits, direction
 * and flags), built through a fluent Builder whose get() confirms every property was set before
 * calling the private constructor. Unlike RuntimeConfig, every property is required and none may
 * be null. Getters return the stored values unchanged. equals and hashCode cover all eleven
 * properties, so two bundles made from equal inputs compare and hash alike.
 */
package com.amazon.apl.android;

import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

final class AutoValue_StaticLayoutBuilder extends StaticLayoutBuilder {

  private final CharSequence text;

  private final TextPaint textPaint;

  private final float lineSpacing;

  private final int innerWidth;

  private final Layout.Alignment alignment;

  private final boolean limitLines;

  private final int maxLines;

  private final int ellipsizedWidth;

  private final int aplVersionCode;

  private final TextDirectionHeuristic textDirection;

  private final boolean useFixLineHeightCalculation;

  /**
   * Only Builder.get() calls this private constructor, and it validates nothing itself.
   */
  private AutoValue_StaticLayoutBuilder(
      CharSequence text,
      TextPaint textPaint,
      float lineSpacing,
      int innerWidth,
      Layout.Alignment alignment,
      boolean limitLines,
      int maxLines,
      int ellipsizedWidth,
      int aplVersionCode,
      TextDirectionHeuristic textDirection,
      boolean useFixLineHeightCalculation) {
    this.text = text;
    this.textPaint = textPaint;
    this.lineSpacing = lineSpacing;
    this.innerWidth = innerWidth;
    this.alignment = alignment;
    this.limitLines = limitLines;
    this.maxLines = maxLines;
    this.ellipsizedWidth = ellipsizedWidth;
    this.aplVersionCode = aplVersionCode;
    this.textDirection = textDirection;
    this.useFixLineHeightCalculation = useFixLineHeightCalculation;
  }

  @Override
  public CharSequence text() {
    return text;
  }

  @Override
  public TextPaint textPaint() {
    return textPaint;
  }

  @Override
  public float lineSpacing() {
    return lineSpacing;
  }

  @Override
  public int innerWidth() {
    return innerWidth;
  }

  @Override
  public Layout.Alignment alignment() {
    return alignment;
  }

  @Override
  public boolean limitLines() {
    return limitLines;
  }

  @Override
  public int maxLines() {
    return maxLines;
  }

  @Override
  public int ellipsizedWidth() {
    return ellipsizedWidth;
  }

  @Override
  public int aplVersionCode() {
    return aplVersionCode;
  }

  @Override
  public TextDirectionHeuristic textDirection() {
    return textDirection;
  }

  @Override
  public boolean useFixLineHeightCalculation() {
    return useFixLineHeightCalculation;
  }

  @Override
  public String toString() {
    // The full text is printed, so this string grows with the length of the text.
    return "StaticLayoutBuilder{"
         + "text=" + text + ", "
         + "textPaint=" + textPaint + ", "
         + "lineSpacing=" + lineSpacing + ", "
         + "innerWidth=" + innerWidth + ", "
         + "alignment=" + alignment + ", "
         + "limitLines=" + limitLines + ", "
         + "maxLines=" + maxLines + ", "
         + "ellipsizedWidth=" + ellipsizedWidth + ", "
         + "aplVersionCode=" + aplVersionCode + ", "
         + "textDirection=" + textDirection + ", "
         + "useFixLineHeightCalculation=" + useFixLineHeightCalculation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StaticLayoutBuilder) {
      StaticLayoutBuilder that = (StaticLayoutBuilder) o;
      // text is compared with its own equals, so a String and another CharSequence holding the
      // same characters are not equal, since String.equals only matches Strings.
      return (this.text.equals(that.text()))
           && (this.textPaint.equals(that.textPaint()))
           && (Float.floatToIntBits(this.lineSpacing) == Float.floatToIntBits(that.lineSpacing()))
           && (this.innerWidth == that.innerWidth())
           && (this.alignment.equals(that.alignment()))
           && (this.limitLines == that.limitLines())
           && (this.maxLines == that.maxLines())
           && (this.ellipsizedWidth == that.ellipsizedWidth())
           && (this.aplVersionCode == that.aplVersionCode())
           && (this.textDirection.equals(that.textDirection()))
           && (this.useFixLineHeightCalculation == that.useFixLineHeightCalculation());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR chain in the order of equals; a lineSpacing of
    // 1.0f, for example, contributes its bit pattern 0x3F800000.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= text.hashCode();
    h$ *= 1000003;
    h$ ^= textPaint.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(lineSpacing);
    h$ *= 1000003;
    h$ ^= innerWidth;
    h$ *= 1000003;
    h$ ^= alignment.hashCode();
    h$ *= 1000003;
    // limitLines mixes in 1231 when true and 1237 when false.
    h$ ^= limitLines ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= maxLines;
    h$ *= 1000003;
    h$ ^= ellipsizedWidth;
    h$ *= 1000003;
    h$ ^= aplVersionCode;
    h$ *= 1000003;
    h$ ^= textDirection.hashCode();
    h$ *= 1000003;
    h$ ^= useFixLineHeightCalculation ? 1231 : 1237;
    return h$;
  }

  /**
   * Fields are boxed so that null marks a property never set. Setters return this for chaining,
   * and get() leaves the state as it is, so the Builder can be reused.
   */
  public static final class Builder extends StaticLayoutBuilder.Builder {
    private CharSequence text;
    private TextPaint textPaint;
    private Float lineSpacing;
    private Integer innerWidth;
    private Layout.Alignment alignment;
    private Boolean limitLines;
    private Integer maxLines;
    private Integer ellipsizedWidth;
    private Integer aplVersionCode;
    private TextDirectionHeuristic textDirection;
    private Boolean useFixLineHeightCalculation;
    Builder() {
    }
    @Override
    public StaticLayoutBuilder.Builder text(CharSequence text) {
      if (text == null) {
        throw new NullPointerException("Null text");
      }
      this.text = text;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder textPaint(TextPaint textPaint) {
      if (textPaint == null) {
        throw new NullPointerException("Null textPaint");
      }
      this.textPaint = textPaint;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder lineSpacing(float lineSpacing) {
      // No range check, so negative or NaN spacing is stored as given.
      this.lineSpacing = lineSpacing;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder innerWidth(int innerWidth) {
      this.innerWidth = innerWidth;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder alignment(Layout.Alignment alignment) {
      if (alignment == null) {
        throw new NullPointerException("Null alignment");
      }
      this.alignment = alignment;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder limitLines(boolean limitLines) {
      this.limitLines = limitLines;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder maxLines(int maxLines) {
      // Stored whether or not limitLines is true; nothing here ties the two together.
      this.maxLines = maxLines;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder ellipsizedWidth(int ellipsizedWidth) {
      this.ellipsizedWidth = ellipsizedWidth;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder aplVersionCode(int aplVersionCode) {
      this.aplVersionCode = aplVersionCode;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder textDirection(TextDirectionHeuristic textDirection) {
      if (textDirection == null) {
        throw new NullPointerException("Null textDirection");
      }
      this.textDirection = textDirection;
      return this;
    }
    @Override
    public StaticLayoutBuilder.Builder useFixLineHeightCalculation(boolean useFixLineHeightCalculation) {
      this.useFixLineHeightCalculation = useFixLineHeightCalculation;
      return this;
    }
    /**
     * Acts as the build step under the name get(): it lists every unset property, for example "
     * text maxLines" when both were never set, before throwing.
     */
    @Override
    public StaticLayoutBuilder get() {
      String missing = "";
      if (this.text == null) {
        missing += " text";
      }
      if (this.textPaint == null) {
        missing += " textPaint";
      }
      if (this.lineSpacing == null) {
        missing += " lineSpacing";
      }
      if (this.innerWidth == null) {
        missing += " innerWidth";
      }
      if (this.alignment == null) {
        missing += " alignment";
      }
      if (this.limitLines == null) {
        missing += " limitLines";
      }
      if (this.maxLines == null) {
        missing += " maxLines";
      }
      if (this.ellipsizedWidth == null) {
        missing += " ellipsizedWidth";
      }
      if (this.aplVersionCode == null) {
        missing += " aplVersionCode";
      }
      if (this.textDirection == null) {
        missing += " textDirection";
      }
      if (this.useFixLineHeightCalculation == null) {
        missing += " useFixLineHeightCalculation";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All boxed values are known to be non-null at this point, so unboxing them for the
      // constructor cannot throw.
      return new AutoValue_StaticLayoutBuilder(
          this.text,
          this.textPaint,
          this.lineSpacing,
          this.innerWidth,
          this.alignment,
          this.limitLines,
          this.maxLines,
          this.ellipsizedWidth,
          this.aplVersionCode,
          this.textDirection,
          this.useFixLineHeightCalculation);
    }
  }

}
