// Stand-in for the developer-tools library's ViewCaptureImageCommandRequest: one request of the tools' protocol; its
// result reaches the caller's callback.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class ViewCaptureImageCommandRequest {
    public static void a(ViewCaptureImageCommandRequest request, IDTCallback callback, android.graphics.Bitmap result, RequestStatus status) {
        callback.execute(result, status);
    }
}
