// Stand-in for the view library's TimeoutType: how long a shown document stays.
package com.amazon.apl.payload;

public enum TimeoutType {
    SHORT,
    TRANSIENT,
    LONG
}
