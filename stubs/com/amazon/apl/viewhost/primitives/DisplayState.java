// Stand-in for the view library's viewhost DisplayState: how visible the bound document is.
package com.amazon.apl.viewhost.primitives;

public enum DisplayState {
    HIDDEN,
    BACKGROUND,
    FOREGROUND
}
