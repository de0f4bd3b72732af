// Stand-in for the view library's TokenType enum (tokens of styled text).
package com.amazon.apl.enums;

public enum TokenType {
}
