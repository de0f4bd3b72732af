// Stand-in for the developer-tools library's ViewSetDocumentCommandRequest: sets a view's document;
// the tools are not in the stand-in, so the request fails.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class ViewSetDocumentCommandRequest {
    /** The view's answer to the set-document request reaches the caller's callback. */
    public static void onResult(ViewSetDocumentCommandRequest request, IDTCallback callback, ViewTypeTarget target,
            Boolean result, RequestStatus status) {
        callback.execute(result, status);
    }

    public static void b(ViewSetDocumentCommandRequest request, ViewTypeTarget target, IDTCallback callback) {
        callback.execute(RequestStatus.FAILED);
    }
}
