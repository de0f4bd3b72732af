// Stand-in for the developer-tools library's ViewExecuteCommandsCommandRequest: one request of the tools' protocol; its
// result reaches the caller's callback.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class ViewExecuteCommandsCommandRequest {
    public static void a(ViewExecuteCommandsCommandRequest request, IDTCallback callback, com.amazon.apl.devtools.models.view.ExecuteCommandStatus result, RequestStatus status) {
        callback.execute(result, status);
    }
}
