// Stand-in for the view library's GradientType enum.
package com.amazon.apl.enums;

public enum GradientType {
}
