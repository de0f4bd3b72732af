// Stand-in for the view library's RiveAnimationAlign enum; valueOf(int) reads the core's index.
package com.amazon.apl.enums;

public enum RiveAnimationAlign {
    kRiveAnimationAlignCenter,
    kRiveAnimationAlignTop,
    kRiveAnimationAlignBottom,
    kRiveAnimationAlignLeft,
    kRiveAnimationAlignRight,
    kRiveAnimationAlignTopLeft,
    kRiveAnimationAlignTopRight,
    kRiveAnimationAlignBottomLeft,
    kRiveAnimationAlignBottomRight;

    public static RiveAnimationAlign valueOf(int index) {
        return values()[index];
    }
}
