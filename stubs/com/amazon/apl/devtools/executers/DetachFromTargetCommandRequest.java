// Stand-in for the developer-tools library's DetachFromTargetCommandRequest: detaches the tools
// from a view; nothing is attached in the stand-in, so it ends at once.
package com.amazon.apl.devtools.executers;

import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

public final class DetachFromTargetCommandRequest {
    public static void a(DetachFromTargetCommandRequest request, IDTCallback callback) {
        callback.execute(RequestStatus.SUCCESSFUL);
    }
}
