// Stand-in for the view library's GraphicFilterType enum.
package com.amazon.apl.enums;

public enum GraphicFilterType {
}
