/*
 * Composites two ARGB colours with integer arithmetic: blendColors derives the combined alpha,
 * then blendChannel weights each colour channel by the alphas and divides by the combined alpha.
 */
package app.graphics;

import android.graphics.Color;

public final class ColorBlend {
    public static final int TRANSPARENT;

    static {
        TRANSPARENT = 0;
        new ThreadLocal();
    }

    private ColorBlend() {
        super();
    }

    public static int blendChannel(int background, int alphaBg, int foreground, int alphaFg, int alphaResult) {
        // Two fully transparent inputs give a combined alpha of 0, so this early return avoids
        // division by zero.
        if (alphaResult == 0) {
            return 0;
        }
        return (background * 255 * alphaBg + alphaFg * foreground * (255 - alphaBg)) / (alphaResult * 255);
    }

    public static int blendColors(int background, int foreground) {
        int alphaFg = Color.alpha(foreground);
        int alphaBg = Color.alpha(background);
        // The combined alpha is 255 minus the product of the two transparencies; for example,
        // alphas of 128 and 128 give 255 - 127*127/255 = 255 - 63 = 192.
        int alphaResult = 255 - (255 - alphaBg) * (255 - alphaFg) / 255;
        return Color.argb(alphaResult, ColorBlend.blendChannel(Color.red(background), alphaBg, Color.red(foreground), alphaFg, alphaResult), ColorBlend.blendChannel(Color.green(background), alphaBg, Color.green(foreground), alphaFg, alphaResult), ColorBlend.blendChannel(Color.blue(background), alphaBg, Color.blue(foreground), alphaFg, alphaResult));
    }
}
