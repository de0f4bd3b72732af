/*
 * Immutable value holding a prepared document and a flag saying whether visual context is
 * attached, created only through a generated AutoValue builder whose setters chain before build().
 */
package com.amazon.apl.viewhost.config;

import com.amazon.apl.viewhost.PreparedDocument;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EmbeddedDocumentResponse {
    public abstract PreparedDocument getPreparedDocument();

    public abstract boolean isVisualContextAttached();

    public static Builder builder() {
        // The generated builder's build() throws if either property was never set.
        return new AutoValue_EmbeddedDocumentResponse.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder preparedDocument(
                PreparedDocument preparedDocument
        );

        public abstract Builder visualContextAttached(
                boolean shouldAttach
        );

        public abstract EmbeddedDocumentResponse build();
    }
}
