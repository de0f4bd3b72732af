// Stand-in for the view library's OpenURLRequest: a document's OpenURL command.
package com.amazon.apl.viewhost.message.action;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.ActionMessage;

public final class OpenURLRequest extends ActionMessage {
    private final String mSource;

    public OpenURLRequest(DocumentHandle document, String source, ResultCallback callback) {
        super(document, callback);
        mSource = source;
    }

    /** The URL to open. */
    public String getSource() {
        return mSource;
    }
}
