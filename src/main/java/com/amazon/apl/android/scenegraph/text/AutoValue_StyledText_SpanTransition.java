/*
 * Immutable value for one token of styled text: a required token type plus an optional string,
 * span type and attribute map. The nested Builder accepts null for the three optional parts and
 * insists only on the token type, both when it is set and again in build(). equals and hashCode
 * treat a null optional as equal only to another null and hash it as 0. equals compares against
 * any StyledText.SpanTransition through its getters.
 */
package com.amazon.apl.android.scenegraph.text;

import androidx.annotation.Nullable;

import com.amazon.apl.enums.SpanAttributeName;
import com.amazon.apl.enums.SpanType;
import com.amazon.apl.enums.TokenType;

import java.util.Map;

final class AutoValue_StyledText_SpanTransition extends StyledText.SpanTransition {

  private final TokenType tokenType;
  @Nullable
  private final String string;
  @Nullable
  private final SpanType spanType;
  @Nullable
  private final Map<SpanAttributeName, Object> attributes;

  /**
   * Reached only from Builder.build(), which guarantees tokenType is non-null.
   */
  private AutoValue_StyledText_SpanTransition(
      final TokenType tokenType,
      final @Nullable String string,
      final @Nullable SpanType spanType,
      final @Nullable Map<SpanAttributeName, Object> attributes) {
    this.tokenType = tokenType;
    this.string = string;
    this.spanType = spanType;
    this.attributes = attributes;
  }

  @Override
  public TokenType getTokenType() {
    return tokenType;
  }

  @Override
  @Nullable
  public String getString() {
    return string;
  }

  @Override
  @Nullable
  public SpanType getSpanType() {
    return spanType;
  }

  @Override
  @Nullable
  public Map<SpanAttributeName, Object> getAttributes() {
    return attributes;
  }

  @Override
  public String toString() {
    return "SpanTransition{"
        + "tokenType=" + tokenType + ", "
        + "string=" + string + ", "
        + "spanType=" + spanType + ", "
        + "attributes=" + attributes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StyledText.SpanTransition) {
      StyledText.SpanTransition that = (StyledText.SpanTransition) o;
      // tokenType is compared without a null check, while each optional field matches only when
      // both sides are null or both are equal.
      return this.tokenType.equals(that.getTokenType())
          && (this.string == null ? that.getString() == null : this.string.equals(that.getString()))
          && (this.spanType == null ? that.getSpanType() == null : this.spanType.equals(that.getSpanType()))
          && (this.attributes == null ? that.getAttributes() == null : this.attributes.equals(that.getAttributes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null optional XORs in 0: if string is null, h keeps the value it had after the tokenType
    // step multiplied by 1000003.
    int h = 1;
    h *= 1000003;
    h ^= tokenType.hashCode();
    h *= 1000003;
    h ^= (string == null) ? 0 : string.hashCode();
    h *= 1000003;
    h ^= (spanType == null) ? 0 : spanType.hashCode();
    h *= 1000003;
    h ^= (attributes == null) ? 0 : attributes.hashCode();
    return h;
  }

  public static final class Builder extends StyledText.SpanTransition.Builder {
    private TokenType tokenType;
    private String string;
    private SpanType spanType;
    /**
     * The optional fields start as null, so passing null to their setters gives the same result as
     * never calling them.
     */
    private Map<SpanAttributeName, Object> attributes;
    @Override
    public StyledText.SpanTransition.Builder setTokenType(TokenType tokenType) {
      // A null token type is rejected immediately here rather than later in build().
      if (tokenType == null) {
        throw new NullPointerException("Null tokenType");
      }
      this.tokenType = tokenType;
      return this;
    }
    @Override
    public StyledText.SpanTransition.Builder setString(@Nullable String string) {
      this.string = string;
      return this;
    }
    @Override
    public StyledText.SpanTransition.Builder setSpanType(@Nullable SpanType spanType) {
      this.spanType = spanType;
      return this;
    }
    @Override
    public StyledText.SpanTransition.Builder setAttributes(@Nullable Map<SpanAttributeName, Object> attributes) {
      this.attributes = attributes;
      return this;
    }
    @Override
    public StyledText.SpanTransition build() {
      // Only tokenType is required, so with none set the message is "Missing required properties:
      // tokenType".
      String missing = "";
      if (this.tokenType == null) {
        missing += " tokenType";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each build() takes the builder's current values, so the builder can be reused, but every
      // result built from it shares the same attribute map reference.
      return new AutoValue_StyledText_SpanTransition(
          this.tokenType,
          this.string,
          this.spanType,
          this.attributes);
    }
  }

}
