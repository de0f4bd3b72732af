// Stand-in for the view library's DisplayState enum (foreground, background or hidden document).
package com.amazon.apl.enums;

public enum DisplayState {
    kDisplayStateHidden,
    kDisplayStateBackground,
    kDisplayStateForeground
}
