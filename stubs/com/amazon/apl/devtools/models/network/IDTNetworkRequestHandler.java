// Stand-in for the view library's developer-tools network request handler (no developer tools here).
package com.amazon.apl.devtools.models.network;

public interface IDTNetworkRequestHandler {
}
