/*
 * Supplies text layout settings for an ITextProxy. Most getters return fixed defaults, such as
 * left-to-right, no padding or offsets and a scale of 1, whatever the proxy holds. Italic style,
 * the max-lines check, alignment and paint are read from the proxy. createTextPaint resolves the
 * proxy's font attributes through TypefaceResolver into an anti-aliased TextPaint. The measure
 * helpers build placeholder text and clamp a size to a measure mode.
 */
package com.amazon.apl.android;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import com.amazon.apl.android.font.TypefaceResolver;
import com.amazon.apl.android.primitive.Dimension;
import com.amazon.apl.enums.Display;
import com.amazon.apl.enums.FontStyle;
import com.amazon.apl.enums.LayoutDirection;
import com.amazon.apl.enums.TextAlign;
import com.amazon.apl.enums.TextAlignVertical;

public abstract class TextProxyUtils {
  public static TextDirectionHeuristic getTextDirectionHeuristic(ITextProxy proxy) {
    return TextDirectionHeuristics.LTR;
  }

  public static Display getDisplay(ITextProxy proxy) {
    return Display.kDisplayNormal;
  }

  public static boolean isItalic(ITextProxy proxy) {
    return FontStyle.kFontStyleItalic == proxy.getFontStyle();
  }

  public static float getFontScale(ITextProxy proxy) {
    return 1f;
  }

  public static int getStartOffset(ITextProxy proxy) {
    return 0;
  }

  public static float getSpacingMultiplier(ITextProxy proxy) {
    return 1f;
  }

  public static int getTextPaddingStart(ITextProxy proxy) {
    return 0;
  }

  public static int getTextPaddingEnd(ITextProxy proxy) {
    return 0;
  }

  public static int getTextPaddingTop(ITextProxy proxy) {
    return 0;
  }

  public static int getTextPaddingBottom(ITextProxy proxy) {
    return 0;
  }

  public static int getTextOffset(ITextProxy proxy) {
    return 0;
  }

  public static int getMinLines(ITextProxy proxy) {
    return 0;
  }

  public static LayoutDirection getLayoutDirection(ITextProxy proxy) {
    return LayoutDirection.kLayoutDirectionLTR;
  }

  /**
   * Line height is always the fixed Dimension built from 1, not read from the proxy.
   */
  public static Dimension getLineHeight(ITextProxy proxy) {
    return Dimension.create(1f);
  }
  public static String getDefaultText(ITextProxy proxy) {
    return "";
  }

  /**
   * A max-lines value of zero or below means no limit.
   */
  public static boolean hasMaxLines(ITextProxy proxy) {
    return proxy.getMaxLines() > 0;
  }

  public static Layout.Alignment getLayoutAlignment(ITextProxy proxy) {
    Layout.Alignment alignment;
    // Left and right are mapped relative to the layout direction
    boolean ltr = proxy.getLayoutDirection() == LayoutDirection.kLayoutDirectionLTR;
    switch(proxy.getTextAlign()){
      case kTextAlignCenter:
        alignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case kTextAlignLeft:
        // Any direction other than exactly LTR is treated as right-to-left. For example,
        // kTextAlignLeft with RTL gives ALIGN_OPPOSITE, the left edge in an RTL layout.
        alignment =
            ltr
                ? Layout.Alignment.ALIGN_NORMAL
                : Layout.Alignment.ALIGN_OPPOSITE;
        break;
      case kTextAlignRight:
        alignment =
            ltr
                ? Layout.Alignment.ALIGN_OPPOSITE
                : Layout.Alignment.ALIGN_NORMAL;
        break;
      default:
        alignment = Layout.Alignment.ALIGN_NORMAL;
    }
    return alignment;
  }

  /**
   * Always returns auto, whereas getLayoutAlignment reads proxy.getTextAlign directly.
   */
  public static TextAlign getTextAlign(ITextProxy proxy) {
    return TextAlign.kTextAlignAuto;
  }

  public static TextAlignVertical getTextAlignVertical(ITextProxy proxy) {
    return TextAlignVertical.kTextAlignVerticalAuto;
  }

  public static TextPaint createTextPaint(ITextProxy proxy, float density) {
    // Italic comes from isItalic, so only kFontStyleItalic selects an italic face.
    Typeface typeface =
        TypefaceResolver.getInstance()
            .getTypeface(
            proxy.getFontFamily(), proxy.getFontWeight(), TextProxyUtils.isItalic(proxy), proxy.getFontLanguage(), false);

    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(proxy.getColor());
    paint.setTextSize(proxy.getFontSize()); // pixels
    paint.setTypeface(typeface);
    // Density is only recorded on the paint; the text size set above is not multiplied by it.
    paint.density = density;
    paint.setTextScaleX(1f);

    return paint;
  }

  /**
   * Builds langth copies of M, so 3 gives MMM. Zero gives an empty string, and a negative length
   * throws from the StringBuilder capacity.
   */
  public static String createMeasureTemplate(int langth) {
    StringBuilder template = new StringBuilder(langth);
    for (int i = 0; i < langth; i += 1) {
      template.append("M");
    }

    return template.toString();
  }

  /**
   * Undefined keeps textSize. AtMost takes the smaller of textSize and the rounded minSize.
   * Exactly uses the rounded minSize, and any other mode gives 0. Example: minSize 12.6, AtMost
   * and textSize 20 give 13.
   */
  public static float measureTextDimension(float minSize, TextMeasure.MeasureMode mode, int textSize) {
    switch(mode) {
      case Undefined:
        break;
      case AtMost:
        textSize = Math.min(Math.round(minSize), textSize);
        break;
      case Exactly:
        textSize = Math.round(minSize);
        break;
      default:
        textSize = 0;
        break;
    }
    return textSize;
  }
}
