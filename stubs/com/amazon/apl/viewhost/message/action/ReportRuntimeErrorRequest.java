// Stand-in for the view library's ReportRuntimeErrorRequest: errors a document met while running.
package com.amazon.apl.viewhost.message.action;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.ActionMessage;

import org.json.JSONArray;

public final class ReportRuntimeErrorRequest extends ActionMessage {
    private final JSONArray mErrors;

    public ReportRuntimeErrorRequest(DocumentHandle document, JSONArray errors, ResultCallback callback) {
        super(document, callback);
        mErrors = errors;
    }

    public JSONArray getErrors() {
        return mErrors;
    }
}
