// Stand-in for the developer-tools library's SessionRecorderReplayCommandRequest: one request of the tools' protocol; its
// result reaches the caller's callback.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class SessionRecorderReplayCommandRequest {
    public static void a(SessionRecorderReplayCommandRequest request, IDTCallback callback, String result, RequestStatus status) {
        callback.execute(result, status);
    }
}
