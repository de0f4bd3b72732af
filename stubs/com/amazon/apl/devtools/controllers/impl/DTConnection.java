// Stand-in for the developer-tools library's DTConnection: the tools' socket; no tools connect in
// the stand-in, so a response has nowhere to go.
package com.amazon.apl.devtools.controllers.impl;

import com.amazon.apl.devtools.models.common.Response;
import com.amazon.apl.devtools.util.RequestStatus;

public final class DTConnection {
    public static void a(DTConnection connection, Response response, RequestStatus status) {
        throw new UnsupportedOperationException("No developer tools connection in the stand-in");
    }
}
