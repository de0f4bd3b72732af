// Stand-in for the view library's LayoutDirection enum.
package com.amazon.apl.enums;

public enum LayoutDirection {
    kLayoutDirectionLTR
}
