// Stand-in for the view library's Display enum (a component's display property).
package com.amazon.apl.enums;

public enum Display {
    kDisplayNormal
}
