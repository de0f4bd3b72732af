// Stand-in for the view library's RiveInputType enum.
package com.amazon.apl.enums;

public enum RiveInputType {
    kRiveInputTypeBoolean,
    kRiveInputTypeNumber
}
