// Stand-in for the vendor's device-only service SDK: the answer to a privileged service request.
package com.amazon.neo.service.api.sdk;

import android.os.IBinder;

public interface ServiceCallback {
    void onServiceConnected(String service, IBinder binder);

    void onServiceFailed(String service, String code);
}
