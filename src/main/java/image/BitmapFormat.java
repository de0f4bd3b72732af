/*
 * Lists two preferred bitmap pixel formats, with ARGB_8888 serving as DEFAULT.
 */
package image;

public enum BitmapFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final BitmapFormat DEFAULT = PREFER_ARGB_8888;
}
