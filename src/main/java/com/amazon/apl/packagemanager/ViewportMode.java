/*
 * Converts the integer mode read from resources into the mode name sent with the viewport
 * properties; each constant stores its integer code.
 */
package com.amazon.apl.packagemanager;

public enum ViewportMode {
    AUTO(0),
    HUB(1),
    MOBILE(2),
    PC(3),
    TV(4);

    private final int modeValue;

    ViewportMode(int modeValue) {
        this.modeValue = modeValue;
    }

    /**
     * Searches the constants one by one; a code such as 7 matches none and falls through to the
     * default.
     */
    public static String fromValue(int value) {
        for (ViewportMode mode : ViewportMode.values()) {
            if (mode.modeValue == value) {
                return mode.name();
            }
        }
        // Default to HUB mode if no match is found
        return HUB.name();
    }
}
