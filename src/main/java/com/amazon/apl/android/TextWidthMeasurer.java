package com.amazon.apl.android;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;

/**
 * This class helps to measure the width of a single line text.
 */
public abstract class TextWidthMeasurer {
    /**
     * @param textMeasure not used in the measurement
     * @param text        {@link CharSequence} to measure, not null or empty
     * @param textPaint   {@link TextPaint} used to measure text width, not null
     * @return The width of the text in pixels
     */
    public static int measureText(
            TextLayoutFactory.AndroidTextMeasure textMeasure,
            CharSequence text,
            TextPaint textPaint) {
        // isBoring returns metrics only for text that a BoringLayout can lay out as one simple
        // line, and null otherwise.
        BoringLayout.Metrics metrics = BoringLayout.isBoring(text, textPaint);
        if (metrics != null) {
            return metrics.width;
        }

        // Desired width is a float. Rounding up, e.g. 12.3 to 13, keeps the text from being
        // clipped.
        return (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
    }
}
