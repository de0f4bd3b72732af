// Stand-in for the view library's Role enum (accessibility role).
package com.amazon.apl.enums;

public enum Role {
    kRoleNone
}
