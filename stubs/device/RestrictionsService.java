// Stand-in for the device's restrictions service and its provider (parental controls): records permission requests and answers them as the user's PIN entry decides.
package device;

import android.content.Context;
import android.content.IRestrictionsManager;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's restrictions service, in process. It has a provider: each permission request
 * waits for the user, and {@link #answer(boolean)} does the user's part (the PIN entered right or
 * wrong); the answer goes to the requesting app as the system sends it, a broadcast to that
 * package's registered receivers with the response bundle.
 */
public class RestrictionsService extends IRestrictionsManager.Stub {
    /** What the service was sent, one line a call: "requestPermission com.example PIN r-1". */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    private final Context mDevice;
    /** Requests waiting for the user, by id: the requesting package. */
    private final Map<String, String> mPending = new LinkedHashMap<>();

    public RestrictionsService(Context device) {
        mDevice = device;
    }

    @Override
    public Bundle getApplicationRestrictions(String packageName) {
        return new Bundle();
    }

    @Override
    public List<Bundle> getApplicationRestrictionsPerAdminForUser(int userId, String packageName) {
        return new ArrayList<>();
    }

    @Override
    public boolean hasRestrictionsProvider() {
        return true;
    }

    @Override
    public synchronized void requestPermission(String packageName, String requestType,
            String requestId, PersistableBundle request) {
        sent.add("requestPermission " + packageName + " " + requestType + " " + requestId);
        mPending.put(requestId, packageName);
    }

    /** The user answers the waiting requests: approved when the PIN was right. */
    public void answer(boolean approved) {
        final Map<String, String> answered;
        synchronized (this) {
            answered = new LinkedHashMap<>(mPending);
            mPending.clear();
        }
        for (Map.Entry<String, String> request : answered.entrySet()) {
            final PersistableBundle response = new PersistableBundle();
            response.putString(RestrictionsManager.REQUEST_KEY_ID, request.getKey());
            response.putInt(RestrictionsManager.RESPONSE_KEY_RESULT, approved
                    ? RestrictionsManager.RESULT_APPROVED : RestrictionsManager.RESULT_DENIED);
            notifyPermissionResponse(request.getValue(), response);
        }
    }

    @Override
    public void notifyPermissionResponse(String packageName, PersistableBundle response) {
        sent.add("notifyPermissionResponse " + packageName + " "
                + response.getInt(RestrictionsManager.RESPONSE_KEY_RESULT));
        mDevice.sendBroadcast(new Intent(RestrictionsManager.ACTION_PERMISSION_RESPONSE_RECEIVED)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
                .putExtra(RestrictionsManager.EXTRA_RESPONSE_BUNDLE, response));
    }

    @Override
    public Intent createLocalApprovalIntent() {
        return null;
    }
}
