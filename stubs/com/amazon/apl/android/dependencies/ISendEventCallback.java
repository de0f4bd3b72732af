// Stand-in for the view library's ISendEventCallback (SendEvent without flags).
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface ISendEventCallback {
    void onSendEvent(Object[] arguments, Map components, Map sources);
}
