// Stand-in for the view library's ViewportMode enum; valueOf(int) reads the index that
// res/values/config.xml documents (0 auto, 1 hub, 2 mobile, 3 PC, 4 TV).
package com.amazon.apl.enums;

public enum ViewportMode {
    kViewportModeAuto,
    kViewportModeHub,
    kViewportModeMobile,
    kViewportModePC,
    kViewportModeTV;

    public static ViewportMode valueOf(int index) {
        return values()[index];
    }
}
