/*
 * Converts the extension's loose string and JSON values into Rive runtime types. Alignment, fit,
 * loop and direction strings are matched case-insensitively against fixed spellings, and each
 * falls back to a set constant. Colors are converted between hex strings and ARGB ints: parsing
 * falls back to black on any bad input, and formatting writes alpha last so its output parses back
 * to the same int. initSdk starts the Rive runtime at most once, using a static flag guarded by
 * the class lock.
 */
package com.amazon.apl.rive.extension;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.Nullable;

import app.rive.runtime.kotlin.core.Alignment;
import app.rive.runtime.kotlin.core.Direction;
import app.rive.runtime.kotlin.core.Fit;
import app.rive.runtime.kotlin.core.Loop;
import app.rive.runtime.kotlin.core.RendererType;
import app.rive.runtime.kotlin.core.Rive;

import java.util.Locale;

import lombok.NonNull;

/**
 * SDK-specific type mapping and initialization for the Rive runtime.
 */
public final class RiveSdkTypeMapper {

    private static final String TAG = "RiveSdkTypeMapper";

    /**
     * The digit table is uppercase, so formatColor always emits digits such as "FF" and never
     * "ff".
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final int DEFAULT_COLOR = Color.BLACK;
    /**
     * Set only after Rive.init returns without throwing, so a failed attempt leaves it false and
     * the next call tries again.
     */
    private static boolean sRiveInitialized = false;

    private RiveSdkTypeMapper() {}

    @NonNull
    public static String formatColor(int argb) {
        int r = Color.red(argb);
        int g = Color.green(argb);
        int b = Color.blue(argb);
        int a = Color.alpha(argb);
        char[] buf = new char[9];
        buf[0] = '#';
        buf[1] = HEX[(r >> 4) & 0xF]; buf[2] = HEX[r & 0xF];
        buf[3] = HEX[(g >> 4) & 0xF]; buf[4] = HEX[g & 0xF];
        buf[5] = HEX[(b >> 4) & 0xF]; buf[6] = HEX[b & 0xF];
        buf[7] = HEX[(a >> 4) & 0xF]; buf[8] = HEX[a & 0xF];
        return new String(buf);
    }

    public static synchronized void initSdk(@NonNull Context context) {
        if (sRiveInitialized) {
            return;
        }
        try {
            // The application context is passed so that the runtime does not hold a short-lived
            // Activity context.
            Rive.INSTANCE.init(context.getApplicationContext(), RendererType.Rive);
            sRiveInitialized = true;
        } catch (Exception e) {
            Log.e(TAG, "Rive SDK init failed, will retry on next call", e);
        }
    }

    @NonNull
    public static Alignment mapAlignment(@NonNull String s) {
        // Locale.ROOT keeps lowercasing independent of the device locale. Unknown strings,
        // including the empty string, fall through to CENTER.
        switch (s.toLowerCase(Locale.ROOT)) {
            case "top-left":
                return Alignment.TOP_LEFT;
            case "top":
                return Alignment.TOP_CENTER;
            case "top-right":
                return Alignment.TOP_RIGHT;
            case "left":
                return Alignment.CENTER_LEFT;
            case "center":
                return Alignment.CENTER;
            case "right":
                return Alignment.CENTER_RIGHT;
            case "bottom-left":
                return Alignment.BOTTOM_LEFT;
            case "bottom":
                return Alignment.BOTTOM_CENTER;
            case "bottom-right":
                return Alignment.BOTTOM_RIGHT;
            default:
                return Alignment.CENTER;
        }
    }

    @NonNull
    public static Direction mapDirection(@Nullable String s) {
        if (s == null) return Direction.AUTO;
        switch (s.toLowerCase(Locale.ROOT)) {
            case "forwards": return Direction.FORWARDS;
            case "backwards": return Direction.BACKWARDS;
            default: return Direction.AUTO;
        }
    }

    @NonNull
    public static Fit mapFit(@NonNull String s) {
        // "best-fit" and unknown strings both give CONTAIN.
        switch (s.toLowerCase(Locale.ROOT)) {
            case "best-fit":
                return Fit.CONTAIN;
            case "best-fill":
                return Fit.COVER;
            case "fill":
                return Fit.FILL;
            case "none":
                return Fit.NONE;
            case "best-fit-down":
                return Fit.SCALE_DOWN;
            default:
                return Fit.CONTAIN;
        }
    }

    @NonNull
    public static Loop mapLoop(@Nullable String s) {
        if (s == null) return Loop.AUTO;
        switch (s.toLowerCase(Locale.ROOT)) {
            case "loop": return Loop.LOOP;
            case "ping-pong": return Loop.PINGPONG;
            case "one-shot": return Loop.ONESHOT;
            default: return Loop.AUTO;
        }
    }

    public static int parseColor(@Nullable String hex) {
        // A null value or one without a leading "#" returns black without parsing.
        if (hex == null || !hex.startsWith("#")) return DEFAULT_COLOR;

        try {
            String c = hex.substring(1);

            switch (c.length()) {
                // #RGB
                case 3:
                    // Each digit is doubled, so "#F0A" becomes "#FF00AA" before it is parsed.
                    return Color.parseColor(
                            "#" +
                                    c.charAt(0) + c.charAt(0) +
                                    c.charAt(1) + c.charAt(1) +
                                    c.charAt(2) + c.charAt(2)
                    );

                // #RGBA
                case 4: {
                    // Multiplying by 17 widens one hex digit to a byte: F gives 255 and 8 gives
                    // 136. An invalid digit gives -1, so its product is negative and the check
                    // below returns black.
                    int r = Character.digit(c.charAt(0), 16) * 17;
                    int g = Character.digit(c.charAt(1), 16) * 17;
                    int b = Character.digit(c.charAt(2), 16) * 17;
                    int a = Character.digit(c.charAt(3), 16) * 17;
                    if (r < 0 || g < 0 || b < 0 || a < 0) return DEFAULT_COLOR;
                    return Color.argb(a, r, g, b);
                }

                // #RRGGBB
                case 6:
                    return Color.parseColor(hex);

                // #RRGGBBAA
                case 8: {
                    // The alpha byte is read from the last two digits. For example, "#11223380"
                    // gives r=0x11, g=0x22, b=0x33 and a=0x80.
                    long value = Long.parseLong(c, 16);
                    int a = (int) (value & 0xFF);
                    int r = (int) ((value >> 24) & 0xFF);
                    int g = (int) ((value >> 16) & 0xFF);
                    int b = (int) ((value >> 8) & 0xFF);
                    return Color.argb(a, r, g, b);
                }

                default:
                    // Any other length goes to Color.parseColor, which throws on input it cannot
                    // read; the catch below turns that into black.
                    return Color.parseColor(hex);
            }
        } catch (Exception ignored) {
            return DEFAULT_COLOR;
        }
    }

    public static boolean toBoolean(@Nullable Object obj) {
        if (obj instanceof Boolean) return (Boolean) obj;
        // A null or non-Boolean value is compared as text, so only "true" in any letter case
        // yields true; null becomes "null" and yields false.
        return Boolean.parseBoolean(String.valueOf(obj));
    }

    public static float toFloat(@NonNull Object value) {
        if (value instanceof Number) return ((Number) value).floatValue();
        // Text that does not parse as a float throws NumberFormatException to the caller.
        return Float.parseFloat(String.valueOf(value));
    }
}
