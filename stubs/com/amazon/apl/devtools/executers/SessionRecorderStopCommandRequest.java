// Stand-in for the developer-tools library's SessionRecorderStopCommandRequest: one request of the tools' protocol; its
// result reaches the caller's callback.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class SessionRecorderStopCommandRequest {
    public static void a(SessionRecorderStopCommandRequest request, IDTCallback callback, java.util.List result, RequestStatus status) {
        callback.execute(result, status);
    }
}
