// Stand-in for the developer-tools library's InputTouchCommandRequest: one request of the tools' protocol; its
// result reaches the caller's callback.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class InputTouchCommandRequest {
    public static void a(InputTouchCommandRequest request, IDTCallback callback, Boolean result, RequestStatus status) {
        callback.execute(result, status);
    }
}
