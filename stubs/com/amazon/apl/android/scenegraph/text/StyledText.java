// Stand-in for the view library's StyledText value types; the present AutoValue_StyledText_* implement them.
package com.amazon.apl.android.scenegraph.text;

import com.amazon.apl.enums.SpanAttributeName;
import com.amazon.apl.enums.SpanType;
import com.amazon.apl.enums.TokenType;

import java.util.Map;

public abstract class StyledText {
    public abstract static class Span {
        public abstract SpanType type();
        public abstract int start();
        public abstract int end();

        public abstract static class Builder {
            public abstract StyledText.Span.Builder type(SpanType type);
            public abstract StyledText.Span.Builder start(int start);
            public abstract StyledText.Span.Builder end(int end);
            public abstract StyledText.Span build();
        }
    }

    public abstract static class SpanTransition {
        public abstract TokenType getTokenType();
        public abstract String getString();
        public abstract SpanType getSpanType();
        public abstract Map<SpanAttributeName, Object> getAttributes();

        public abstract static class Builder {
            public abstract StyledText.SpanTransition.Builder setTokenType(TokenType tokenType);
            public abstract StyledText.SpanTransition.Builder setString(String string);
            public abstract StyledText.SpanTransition.Builder setSpanType(SpanType spanType);
            public abstract StyledText.SpanTransition.Builder setAttributes(Map<SpanAttributeName, Object> attributes);
            public abstract StyledText.SpanTransition build();
        }
    }
}
