// Stand-in for the view library's APLPayload: base of the directive payloads; its JSON holds the
// presentation token and window id.
package com.amazon.apl.payload;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class APLPayload {

    private final String mPresentationToken;
    private final String mWindowId;

    public APLPayload(String presentationToken, String windowId) {
        mPresentationToken = presentationToken;
        mWindowId = windowId;
    }

    public String getPresentationToken() {
        return mPresentationToken;
    }

    public String getWindowId() {
        return mWindowId;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("presentationToken", mPresentationToken).putOpt("windowId", mWindowId);
    }
}
