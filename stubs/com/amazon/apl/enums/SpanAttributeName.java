// Stand-in for the view library's SpanAttributeName enum (attributes of a styled-text span).
package com.amazon.apl.enums;

public enum SpanAttributeName {
}
