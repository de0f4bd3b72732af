/*
 * Deprecated client for wake word model downloads, built on BaseServiceClient. The static factory
 * finds the wake word service by its BIND action, keeps only services that declare the
 * ACCESS_WAKEWORD permission, and aims a GET_WWM_DOWNLOAD_MANAGER intent at the first one left.
 * Each remote method is synchronized, does nothing or returns null while disconnected, and
 * otherwise forwards to the service, letting RemoteException propagate.
 */
package amazon.speech.wakewordservice;

import amazon.speech.util.DebugUtil;
import amazon.speech.util.Log;
import amazon.speech.wakewordservice.commonserviceclient.BaseServiceClient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class WakeWordModelDownloadManager extends BaseServiceClient<IWakeWordModelDownloadManager> {
    private static final boolean DEBUG = DebugUtil.getShouldDebug(DebugUtil.Module.WW);
    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.WW, WakeWordModelDownloadManager.class);


    public WakeWordModelDownloadManager(Context context, Intent intent) {
        super(context, intent, TAG, DEBUG);
    }

    /**
     * Returns null when the intent cannot be built or isAvailable rejects it, so callers must
     * handle null; building the intent can also throw when services exist but none declares the
     * permission.
     */
    public static WakeWordModelDownloadManager createWakeWordModelDownloadManager(final Context context) {
        Intent intent = createWakeWordModelDownloadManagerIntent(context);
        if (intent == null) {
            Log.e(TAG, "failed to create wakeword model download manager intent");
            return null;
        }

        if (!isAvailable(context, intent)) {
            Log.e(TAG, "WakeWordModelDownloadManager is not available, returning null.");
            return null;
        }

        return new WakeWordModelDownloadManager(context, intent);
    }

    private static Intent createWakeWordModelDownloadManagerIntent(final Context context) {
        // Find WakeWordService intent
        Intent wakeWordServiceIntent = new Intent("amazon.speech.wakeword.BIND");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> intentServices = packageManager.queryIntentServices(wakeWordServiceIntent, 0);
        // Having no service for the bind action at all yields null, unlike the no-permission case
        // below, which throws.
        if (intentServices == null || intentServices.isEmpty()) {
            Log.e(TAG, "WakeWordService not exist!");
            return null;
        }

        // Check service permissions
        Intent intent = new Intent("amazon.speech.intent.action.GET_WWM_DOWNLOAD_MANAGER");
        Iterator<ResolveInfo> iterator = intentServices.iterator();
        // Removes entries in place through the iterator so the list can be filtered while it is
        // walked; a service that declares no permission, giving null, is removed too.
        while (iterator.hasNext()) {
            ResolveInfo info = iterator.next();
            ServiceInfo serviceInfo = info.serviceInfo;
            String servicePackage = serviceInfo.packageName;
            String permission = "amazon.speech.permission.ACCESS_WAKEWORD";
            if (!permission.equals(serviceInfo.permission)) {
                Log.w(TAG, "Service (" + servicePackage + ") has NOT declared support for (" + permission + ")");
                iterator.remove();
            }
        }

        // Several matching services are reported through Log.wtf but do not stop creation; the
        // first remaining one is used.
        if (intentServices.size() > 1) {
            Log.wtf(TAG, "More than one service exists to handle intent", new Exception());
        }

        if (intentServices.isEmpty()) {
            throw new RuntimeException("No service exists with proper permission to handle " + intent.getAction());
        }

        // Naming the package and class makes the intent explicit, so it targets that one service
        // while carrying the download-manager action.
        intent.setClassName(intentServices.get(0).serviceInfo.packageName, intentServices.get(0).serviceInfo.name);
        return intent;
    }

    public synchronized void addWakeWordModelDownloadListener(IWakeWordModelDownloadListener listener) throws RemoteException {
        // A call made while disconnected is dropped without error; the listener is not kept for
        // later.
        if (isConnected() == false) {
            return;
        }
        getService().addWakeWordModelDownloadListener(listener);
    }

    public synchronized void downloadWakeWordModel(String wwId, String locale) throws RemoteException {
        if (isConnected() == false) {
            return;
        }
        getService().downloadWakeWordModel(wwId, locale);
    }

    /**
     * null here means not connected; otherwise the service's list is returned.
     */
    public synchronized List<String> getWakeWordEcids() throws RemoteException {
        if (isConnected() == false) {
            return null;
        }
        return getService().getWakeWordEcids();
    }

    public synchronized void removeWakeWordModelDownloadListener(IWakeWordModelDownloadListener listener) throws RemoteException {
        if (isConnected() == false) {
            return;
        }
        getService().removeWakeWordModelDownloadListener(listener);
    }

    @Override
    public IWakeWordModelDownloadManager asInterface(IBinder binder) {
        return IWakeWordModelDownloadManager.Stub.asInterface(binder);
    }
}
