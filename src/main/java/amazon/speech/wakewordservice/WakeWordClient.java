/*
 * Client side of the wake word service: it binds through BaseClient to the service that handles
 * the amazon.speech.wakeword.BIND action under the SEND_DATA_TO_ALEXA permission, and converts the
 * binder to IWakeWordService. Each call checks isRealServiceConnected before forwarding to
 * getService(), so a call made before the connection is up logs an error and returns null, false
 * or nothing. A RemoteException from the service is logged and turned into the same null or false
 * result rather than thrown. The TTS and detection-state calls also pass a Binder token held by
 * the client.
 */
package amazon.speech.wakewordservice;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.util.DebugUtil;
import amazon.speech.util.Log;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class WakeWordClient extends BaseClient<IWakeWordService> implements WakeWordClientInterface {

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.WW, WakeWordClient.class);

    /**
     * Shared by the constructor and isServiceAvailable, so the availability check looks for the
     * same service the client binds to.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.wakeword.BIND");

    private final Context mContext;
    private final HandlerWrapper mHandler;
    /**
     * Assigned only in the single-argument constructor, after the delegated constructor returns;
     * the same Binder is then sent with every notifyTtsState and detection-state call.
     */
    private IBinder mToken;

    public WakeWordClient(@NonNull Context context) {
        // Supplies a handler on the main looper and an asynchronous connection manager.
        this(context, new HandlerWrapper(new Handler(Looper.getMainLooper())), new AsyncServiceConnectionManager());
        mToken = new Binder();
    }

    public WakeWordClient(@NonNull Context context, @NonNull HandlerWrapper handler, @NonNull ServiceConnectionManager connectionManager) {
        super(IWakeWordService.class, context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA", connectionManager);
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("handler is marked non-null but is null");
        }
        mContext = context;
        mHandler = handler;
    }

    public static boolean isServiceAvailable(@NonNull Context context) {
        // Uses the same intent and permission as the bound client, so callers can check for the
        // service before constructing one.
        return BaseClient.serviceExists(context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    @Override
    @NonNull
    public BaseClient<IWakeWordService>.BaseClientServiceConnection createServiceConnection() {
        // The returned connection turns the raw binder into the AIDL interface through the
        // generated Stub.asInterface.
        return new BaseClient<IWakeWordService>.BaseClientServiceConnection() {
            @NonNull
            @Override
            public IWakeWordService convertIBinderToService(@NonNull IBinder iBinder) {
                Log.d(TAG, "convertIBinderToService");
                return IWakeWordService.Stub.asInterface(iBinder);
            }
        };
    }

    @Override
    public void notifyTtsState(boolean playing) {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "WakeWordClient.notifyTtsState: not connected to WakeWordService");
            return;
        }
        try {
            // Only RemoteException is caught here, whereas the query methods catch any Exception.
            getService().notifyTtsState(mToken, playing);
            Log.i(TAG, "WakeWordClient.notifyTtsState: call succeeded.");
        } catch (RemoteException ex) {
            Log.e(TAG, "WakeWordClient.notifyTtsState: unexpected failure", ex);
        }
    }

    @Override
    @Nullable
    public WakeWords queryActiveWakeWords() {
        // Defaults cloudOnly to false.
        return queryActiveWakeWords(false);
    }

    @Override
    @Nullable
    public WakeWords queryActiveWakeWords(boolean cloudOnly) {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "queryActiveWakeWords: not connected to WakeWordService");
            return null;
        }
        try {
            // A RemoteException or any other exception from the proxy is logged and falls through
            // to the null below, so null means either not connected or a failed call.
            return getService().queryActiveWakeWords(cloudOnly);
        } catch (Exception ex) {
            Log.e(TAG, "queryActiveWakeWords: unexpected failure", ex);
        }
        return null;
    }

    @Nullable
    public List<List<String>> queryApplicableWakeWords() {
        // Passes a null filter through to the service.
        return queryApplicableWakeWords(null);
    }

    @Override
    @Nullable
    public List<List<String>> queryApplicableWakeWords(@Nullable String filter) {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "queryApplicableWakeWords: not connected to WakeWordService");
            return null;
        }
        try {
            return getService().queryApplicableWakeWords(filter);
        } catch (Exception ex) {
            Log.e(TAG, "queryApplicableWakeWords: unexpected failure", ex);
        }
        return null;
    }

    @Override
    @Nullable
    public String queryAvailableWakeWords() {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "queryAvailableWakeWords: not connected to WakeWordService");
            return null;
        }
        try {
            return getService().queryAvailableWakeWords();
        } catch (Exception ex) {
            Log.e(TAG, "queryAvailableWakeWords: unexpected failure", ex);
        }
        return null;
    }

    @Override
    @Nullable
    public WakeWords queryWakeWordDescriptions() {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "queryWakeWordDescriptions: not connected to WakeWordService");
            return null;
        }
        try {
            return getService().queryWakeWordDescriptions();
        } catch (Exception ex) {
            Log.e(TAG, "queryWakeWordDescriptions: unexpected failure", ex);
        }
        return null;
    }

    @Nullable
    public String queryWakeWordInfo() {
        return queryWakeWordInfo(null);
    }

    @Override
    @Nullable
    public String queryWakeWordInfo(@Nullable List<String> filter) {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "queryWakeWordInfo: not connected to WakeWordService");
            return null;
        }
        try {
            return getService().queryWakeWordInfo(filter);
        } catch (Exception ex) {
            Log.e(TAG, "queryWakeWordInfo: unexpected failure", ex);
        }
        return null;
    }

    /**
     * Not declared in WakeWordClientInterface, so it can be called only through a WakeWordClient
     * reference, unlike setWWDetectionStateWithBackfill.
     */
    public void setWWDetectionState(int state) {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "WakeWordClient.setWWDetectionState: not connected to WakeWordService");
            return;
        }
        try {
            getService().setWWDetectionState(mToken, state);
            Log.i(TAG, "WakeWordClient.setWWDetectionState: call succeeded.");
        } catch (RemoteException ex) {
            Log.e(TAG, "WakeWordClient.setWWDetectionState: unexpected failure", ex);
        }
    }

    @Override
    public void setWWDetectionStateWithBackfill(int state) {
        if (!isRealServiceConnected()) {
            Log.e(TAG, "WakeWordClient.setWWDetectionStateWithBackfill: not connected to WakeWordService");
            return;
        }
        try {
            getService().setWWDetectionStateWithBackfill(mToken, state);
            Log.i(TAG, "WakeWordClient.setWWDetectionStateWithBackfill: call succeeded.");
        } catch (RemoteException ex) {
            Log.e(TAG, "WakeWordClient.setWWDetectionStateWithBackfill: unexpected failure", ex);
        }
    }

    @Override
    public boolean updateActiveWakeWords(
            @Nullable Boolean prependToDetectionPriority,
            @NonNull String wakeWord,
            @NonNull String locale,
            int status,
            @Nullable Map<String, String> otherInfo
    ) {
        // Maps the flat arguments onto a WakeWordUpdate: prependToDetectionPriority becomes
        // cloudInitiated, and the int status is boxed before it reaches the builder.
        WakeWordUpdate.Builder builder = new WakeWordUpdate.Builder()
                .cloudInitiated(prependToDetectionPriority)
                .id(wakeWord)
                .locale(locale)
                .status(Integer.valueOf(status));
        if (otherInfo != null) {
            // Each extra entry is added through the builder's put after id, locale and status have
            // been set.
            for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        // Delegates to the WakeWordUpdate overload, which makes the connection check and the
        // remote call.
        return updateActiveWakeWords(builder.build());
    }

    @Override
    public boolean updateWakeWordInfo(
            boolean prependToDetectionPriority,
            @Nullable Map<String, String> otherInfo
    ) {
        // Same mapping as updateActiveWakeWords but without id, locale or status: only the
        // cloudInitiated flag and the extra entries.
        WakeWordUpdate.Builder builder = new WakeWordUpdate.Builder()
                .cloudInitiated(prependToDetectionPriority);
        if (otherInfo != null) {
            for (Map.Entry<String, String> entry : otherInfo.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        return updateWakeWordInfo(builder.build());
    }

    public boolean updateWakeWordInfo(@NonNull WakeWordUpdate update) {
        // The null check runs before the connection check, so a null update throws even while
        // disconnected.
        if (update == null) {
            throw new IllegalArgumentException("update is marked non-null but is null");
        }
        if (!isRealServiceConnected()) {
            Log.e(TAG, "updateWakeWordInfo: not connected to WakeWordService");
            return false;
        }
        try {
            // The service's boolean is returned as is; false also covers not connected and any
            // exception.
            return getService().updateWakeWordInfo(update);
        } catch (Exception ex) {
            Log.e(TAG, "updateWakeWordInfo: unexpected failure", ex);
        }
        return false;
    }

    public boolean updateActiveWakeWords(@NonNull WakeWordUpdate update) {
        if (update == null) {
            throw new IllegalArgumentException("update is marked non-null but is null");
        }
        if (!isRealServiceConnected()) {
            Log.e(TAG, "updateActiveWakeWords: not connected to WakeWordService");
            return false;
        }
        try {
            return getService().updateActiveWakeWords(update);
        } catch (Exception ex) {
            Log.e(TAG, "updateActiveWakeWords: unexpected failure", ex);
        }
        return false;
    }

}
