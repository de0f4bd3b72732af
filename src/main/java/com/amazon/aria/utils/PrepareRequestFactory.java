/*
 * Builds a viewhost prepare request from a package's JSON.
 */
package com.amazon.aria.utils;

import com.amazon.apl.android.DocumentSession;
import com.amazon.apl.viewhost.primitives.JsonStringDecodable;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrepareRequestFactory {
    private PrepareRequestFactory() {
    }

    /**
     * Only the package's document object is kept, reserialized as a string. Non-JSON content or a
     * missing document object throws JSONException. Each call starts a new DocumentSession, and
     * the package URI becomes the request token.
     */
    public static PrepareDocumentRequest create(String packageContent, String packageUri) throws JSONException {
        Objects.requireNonNull(packageContent, "packageContent is marked non-null but is null");
        Objects.requireNonNull(packageUri, "packageURI is marked non-null but is null");
        String string = new JSONObject(packageContent).getJSONObject("document").toString();
        return PrepareDocumentRequest.builder().document(new JsonStringDecodable(string)).documentSession(DocumentSession.create()).token(packageUri).build();
    }
}
