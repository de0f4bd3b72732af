// Stand-in for the view library's SpanType enum (kinds of styled-text spans).
package com.amazon.apl.enums;

public enum SpanType {
}
