// Stand-in for the developer-tools library's LiveDataUpdateCommandRequest: one request of the tools' protocol; its
// result reaches the caller's callback.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class LiveDataUpdateCommandRequest {
    public static void a(LiveDataUpdateCommandRequest request, IDTCallback callback, Boolean result, RequestStatus status) {
        callback.execute(result, status);
    }
}
