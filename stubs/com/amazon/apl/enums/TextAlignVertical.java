// Stand-in for the view library's TextAlignVertical enum.
package com.amazon.apl.enums;

public enum TextAlignVertical {
    kTextAlignVerticalAuto
}
