// Stand-in for the view library's BackStackDocument: a document kept on the back stack, by the id
// it gave itself, with its saved state and what the app keeps beside it.
package com.amazon.apl.extension.back;

import com.amazon.apl.android.DocumentState;

import java.util.HashMap;
import java.util.Map;

public class BackStackDocument {
    private final String mDocumentId;
    private final DocumentState mDocumentState;
    private final Map<String, Object> mExtras = new HashMap<>();

    public BackStackDocument(String documentId, DocumentState documentState) {
        mDocumentId = documentId;
        mDocumentState = documentState;
    }

    public String getDocumentId() {
        return mDocumentId;
    }

    public DocumentState getDocumentState() {
        return mDocumentState;
    }

    public BackStackDocument putExtra(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    /** The extra under the key, or the default when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key, T defaultValue) {
        return mExtras.containsKey(key) ? (T) mExtras.get(key) : defaultValue;
    }
}
