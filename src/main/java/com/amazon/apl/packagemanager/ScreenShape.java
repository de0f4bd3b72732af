/*
 * Maps a round-screen flag to the shape name ROUND or RECTANGLE.
 */
package com.amazon.apl.packagemanager;

public enum ScreenShape {
    ROUND,
    RECTANGLE;

    public static String fromValue(Boolean value) {
        return value ? ROUND.name() : RECTANGLE.name();
    }
}
