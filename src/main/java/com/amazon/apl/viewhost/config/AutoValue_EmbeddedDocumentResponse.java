/*
 * Holds an immutable value made of a prepared document and a flag for whether visual context is
 * attached, with equals and hashCode based on those two values. Instances come only from the
 * nested Builder, whose build() requires both properties to be set.
 */
package com.amazon.apl.viewhost.config;

import com.amazon.apl.viewhost.PreparedDocument;

final class AutoValue_EmbeddedDocumentResponse extends EmbeddedDocumentResponse {

  private final PreparedDocument preparedDocument;

  private final boolean visualContextAttached;

  private AutoValue_EmbeddedDocumentResponse(
      PreparedDocument preparedDocument,
      boolean visualContextAttached) {
    this.preparedDocument = preparedDocument;
    this.visualContextAttached = visualContextAttached;
  }

  @Override
  public PreparedDocument getPreparedDocument() {
    return preparedDocument;
  }

  @Override
  public boolean isVisualContextAttached() {
    return visualContextAttached;
  }

  @Override
  public String toString() {
    return "EmbeddedDocumentResponse{"
         + "preparedDocument=" + preparedDocument + ", "
         + "visualContextAttached=" + visualContextAttached
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any EmbeddedDocumentResponse and compares it through its getters, not only instances
    // of this class.
    if (o instanceof EmbeddedDocumentResponse) {
      EmbeddedDocumentResponse that = (EmbeddedDocumentResponse) o;
      // preparedDocument cannot be null here, because the builder rejects null, so equals calls it
      // directly.
      return this.preparedDocument.equals(that.getPreparedDocument())
          && this.visualContextAttached == that.isVisualContextAttached();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing. A boolean adds 1231 for
    // true or 1237 for false, the same values Boolean.hashCode uses. For example, with a document
    // hash of 5, h becomes 1000003, then 1000006 after the XOR, before the next multiply, which
    // wraps on overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= preparedDocument.hashCode();
    h$ *= 1000003;
    h$ ^= visualContextAttached ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends EmbeddedDocumentResponse.Builder {
    private PreparedDocument preparedDocument;
    /**
     * Boxed so that null means the setter was never called; a primitive would default to false and
     * hide the missing call.
     */
    private Boolean visualContextAttached;
    Builder() {
    }
    @Override
    public EmbeddedDocumentResponse.Builder preparedDocument(PreparedDocument preparedDocument) {
      // Fails at once on null, so build() sees a null document only when this setter was never
      // called.
      if (preparedDocument == null) {
        throw new NullPointerException("Null preparedDocument");
      }
      this.preparedDocument = preparedDocument;
      return this;
    }
    @Override
    public EmbeddedDocumentResponse.Builder visualContextAttached(boolean visualContextAttached) {
      this.visualContextAttached = visualContextAttached;
      return this;
    }
    @Override
    public EmbeddedDocumentResponse build() {
      // Gathers every missing property so that one exception names them all. With neither property
      // set, the message is "Missing required properties: preparedDocument visualContextAttached".
      String missing = "";
      if (this.preparedDocument == null) {
        missing += " preparedDocument";
      }
      if (this.visualContextAttached == null) {
        missing += " visualContextAttached";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes visualContextAttached, which cannot be null here because the check above would
      // already have thrown.
      return new AutoValue_EmbeddedDocumentResponse(
          this.preparedDocument,
          this.visualContextAttached);
    }
  }
}
