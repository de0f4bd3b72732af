// Stand-in for the view library's ISendEventCallbackV2: a document's SendEvent command.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface ISendEventCallbackV2 {
    void onSendEvent(Object[] arguments, Map components, Map sources, Map flags);
}
