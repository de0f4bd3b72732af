// Stand-in for the view library's RiveDirection enum.
package com.amazon.apl.enums;

public enum RiveDirection {
    kRiveDirectionAuto,
    kRiveDirectionForwards,
    kRiveDirectionBackwards
}
