// Stand-in for the view library's TextAlign enum.
package com.amazon.apl.enums;

public enum TextAlign {
    kTextAlignAuto,
    kTextAlignLeft,
    kTextAlignCenter,
    kTextAlignRight
}
