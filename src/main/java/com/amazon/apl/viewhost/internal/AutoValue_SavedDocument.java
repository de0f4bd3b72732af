/*
 * Generated AutoValue implementation of SavedDocument that wraps exactly one DocumentHandle. The
 * nested Builder rejects null in its setter, and build() fails if the handle was never set, so
 * every instance holds a non-null handle that equals, hashCode and toString all delegate to.
 */
package com.amazon.apl.viewhost.internal;

import androidx.annotation.NonNull;

import com.amazon.apl.viewhost.DocumentHandle;

final class AutoValue_SavedDocument extends SavedDocument {

  private final DocumentHandle documentHandle;

  private AutoValue_SavedDocument(
      @NonNull DocumentHandle documentHandle) {
    this.documentHandle = documentHandle;
  }

  @Override
  @NonNull
  public DocumentHandle getDocumentHandle() {
    return documentHandle;
  }

  @Override
  public String toString() {
    return "SavedDocument{documentHandle=" + documentHandle + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SavedDocument) {
      SavedDocument that = (SavedDocument) o;
      // Accepts any SavedDocument implementation, not just this class, and compares handles
      // through the getter.
      return documentHandle.equals(that.getDocumentHandle());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR with 1000003 mixes the single field's hash, and equal handles still yield equal hashes.
    return documentHandle.hashCode() ^ 1000003;
  }

  public static final class Builder extends SavedDocument.Builder {
    private DocumentHandle documentHandle;
    @Override
    public SavedDocument.Builder documentHandle(DocumentHandle documentHandle) {
      if (documentHandle == null) {
        throw new NullPointerException("Null documentHandle");
      }
      this.documentHandle = documentHandle;
      return this;
    }
    @Override
    public SavedDocument build() {
      // Collects the names of unset properties, so an empty builder fails with "Missing required
      // properties: documentHandle".
      String missing = "";
      if (documentHandle == null) {
        missing += " documentHandle";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SavedDocument(
          documentHandle);
    }
  }

}
