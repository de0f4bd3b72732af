// Stand-in for the view library's SavedDocument: a document handle kept to be shown again.
// AutoValue_SavedDocument (present) implements it.
package com.amazon.apl.viewhost.internal;

import com.amazon.apl.viewhost.DocumentHandle;

public abstract class SavedDocument {
    public abstract DocumentHandle getDocumentHandle();

    public static Builder builder() {
        return new AutoValue_SavedDocument.Builder();
    }

    public abstract static class Builder {
        public abstract Builder documentHandle(DocumentHandle documentHandle);

        public abstract SavedDocument build();
    }
}
