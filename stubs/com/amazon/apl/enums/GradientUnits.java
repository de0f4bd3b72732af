// Stand-in for the view library's GradientUnits enum.
package com.amazon.apl.enums;

public enum GradientUnits {
}
