/*
 * Bundles the paint, text direction and line-breaking settings used to lay out text, and compares
 * them by value. An instance is built either from the values directly or by copying them out of a
 * PrecomputedText.Params. Only the TextPaint reference is stored, so equals, hashCode and toString
 * read its attributes at call time. Changing that paint after putting an instance in a hash-based
 * collection therefore changes the instance's hash.
 */
package app.text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

@SuppressWarnings({"unused"})
public final class TextLayoutParams {

  public final TextPaint textPaint;
  public final TextDirectionHeuristic textDirection;
  public final int breakStrategy;
  public final int hyphenationFrequency;

  public TextLayoutParams(final TextPaint textPaint,
                          final TextDirectionHeuristic textDirection,
                          final int breakStrategy,
                          final int hyphenationFrequency) {
    this.textPaint = textPaint;
    this.textDirection = textDirection;
    this.breakStrategy = breakStrategy;
    this.hyphenationFrequency = hyphenationFrequency;
  }

  // Each value is taken from the platform Params object, so a null params argument fails here.
  public TextLayoutParams(final PrecomputedText.Params params) {
    textPaint = params.getTextPaint();
    textDirection = params.getTextDirection();
    breakStrategy = params.getBreakStrategy();
    hyphenationFrequency = params.getHyphenationFrequency();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other instanceof TextLayoutParams) {
      final TextLayoutParams params = (TextLayoutParams) other;
      boolean paramFlag = true;
      // Break strategy and hyphenation frequency take part in equality only from API 23 up; below
      // that, instances differing only in these two values are equal.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        paramFlag = breakStrategy == params.breakStrategy &&
            hyphenationFrequency == params.hyphenationFrequency;
      }
      // Paint attributes are compared one by one rather than through TextPaint equality. From API
      // 24 the whole locale list is compared, below it the single locale. A null typeface matches
      // only another null typeface, and text direction must be the same object.
      return paramFlag &&
          textPaint.getTextSize() == params.textPaint.getTextSize() &&
          textPaint.getTextScaleX() == params.textPaint.getTextScaleX() &&
          textPaint.getTextSkewX() == params.textPaint.getTextSkewX() &&
          textPaint.getLetterSpacing() == params.textPaint.getLetterSpacing() &&
          textPaint.isElegantTextHeight() == params.textPaint.isElegantTextHeight() &&
          TextUtils.equals(
              textPaint.getFontFeatureSettings(),
              params.textPaint.getFontFeatureSettings()) &&
          textPaint.getFlags() == params.textPaint.getFlags() &&
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
              textPaint.getTextLocales().equals(params.textPaint.getTextLocales()) :
              textPaint.getTextLocale().equals(params.textPaint.getTextLocale())) &&
          (textPaint.getTypeface() == null ?
              params.textPaint.getTypeface() == null :
              textPaint.getTypeface().equals(params.textPaint.getTypeface())) &&
          textDirection == params.textDirection;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the same attributes that equals compares except the font feature settings, choosing
    // the locale list or the single locale by API level in the same way equals does.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Objects.hash(
          textPaint.getTextSize(),
          textPaint.getTextScaleX(),
          textPaint.getTextSkewX(),
          textPaint.getLetterSpacing(),
          textPaint.getFlags(),
          textPaint.getTextLocales(),
          textPaint.getTypeface(),
          textPaint.isElegantTextHeight(),
          textDirection,
          breakStrategy,
          hyphenationFrequency);
    } else {
      return Objects.hash(
          textPaint.getTextSize(),
          textPaint.getTextScaleX(),
          textPaint.getTextSkewX(),
          textPaint.getLetterSpacing(),
          textPaint.getFlags(),
          textPaint.getTextLocale(),
          textPaint.getTypeface(),
          textPaint.isElegantTextHeight(),
          textDirection,
          breakStrategy,
          hyphenationFrequency);
    }
  }

  @Override
  public String toString() {
    // Prints the paint attributes first, then the direction and the break settings, all inside
    // braces; font variation settings are printed only from API 26 up.
    final StringBuilder builder = new StringBuilder("{");
    builder.append("textSize=").append(textPaint.getTextSize());
    builder.append(", textScaleX=").append(textPaint.getTextScaleX());
    builder.append(", textSkewX=").append(textPaint.getTextSkewX());
    builder.append(", letterSpacing=").append(textPaint.getLetterSpacing());
    builder.append(", elegantTextHeight=")
        .append(textPaint.isElegantTextHeight());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      builder.append(", textLocale=").append(textPaint.getTextLocales());
    } else {
      builder.append(", textLocale=").append(textPaint.getTextLocale());
    }
    builder.append(", typeface=").append(textPaint.getTypeface());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.append(", variationSettings=")
          .append(textPaint.getFontVariationSettings());
    }
    builder.append(", textDir=").append(textDirection);
    builder.append(", breakStrategy=").append(breakStrategy);
    builder.append(", hyphenationFrequency=").append(hyphenationFrequency);
    builder.append("}");
    return builder.toString();
  }
}
