// Stand-in for the view library's DocumentStateChanged: a document moved to a new state.
package com.amazon.apl.viewhost.message.notification;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.Message;

public final class DocumentStateChanged extends Message {
    private final String mState;

    public DocumentStateChanged(DocumentHandle document, String state) {
        super(document);
        mState = state;
    }

    /** PREPARED, INFLATED, DISPLAYED, FINISHED or ERROR. */
    public String getState() {
        return mState;
    }
}
