// Stand-in for the view library's VideoScale enum.
package com.amazon.apl.enums;

public enum VideoScale {
    kVideoScaleBestFit,
    kVideoScaleBestFill
}
