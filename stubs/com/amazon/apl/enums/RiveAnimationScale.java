// Stand-in for the view library's RiveAnimationScale enum; valueOf(int) reads the core's index.
package com.amazon.apl.enums;

public enum RiveAnimationScale {
    kRiveAnimationScaleBestFit,
    kRiveAnimationScaleBestFill,
    kRiveAnimationScaleBestFitDown,
    kRiveAnimationScaleFill,
    kRiveAnimationScaleNone;

    public static RiveAnimationScale valueOf(int index) {
        return values()[index];
    }
}
