// Stand-in for the view library's GradientSpreadMethod enum.
package com.amazon.apl.enums;

public enum GradientSpreadMethod {
}
