// Stand-in for the view library's RenderedDocumentStatePayload: the RenderedDocumentState context
// of a shown document; toString() is its JSON.
package com.amazon.apl.payload;

import lombok.Builder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Builder
public class RenderedDocumentStatePayload {

    private final String mPresentationToken;
    private final PresentationSession mPresentationSession;
    private final String mVersionName;
    private final JSONArray mComponentsVisibleOnScreenArray;
    private final JSONArray mDataSources;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("presentationToken", mPresentationToken)
                    .putOpt("presentationSession", mPresentationSession == null ? null : mPresentationSession.toJson())
                    .putOpt("version", mVersionName)
                    .put("componentsVisibleOnScreen", mComponentsVisibleOnScreenArray == null ? new JSONArray()
                            : mComponentsVisibleOnScreenArray)
                    .putOpt("dataSources", mDataSources).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
