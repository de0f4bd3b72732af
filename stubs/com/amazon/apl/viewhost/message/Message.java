// Stand-in for the view library's viewhost messages: what one document reports.
package com.amazon.apl.viewhost.message;

import com.amazon.apl.viewhost.DocumentHandle;

public abstract class Message {
    private final DocumentHandle mDocument;

    protected Message(DocumentHandle document) {
        mDocument = document;
    }

    public DocumentHandle getDocument() {
        return mDocument;
    }
}
