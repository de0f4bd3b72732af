// Stand-in for the view library's FontStyle enum.
package com.amazon.apl.enums;

public enum FontStyle {
    kFontStyleItalic
}
