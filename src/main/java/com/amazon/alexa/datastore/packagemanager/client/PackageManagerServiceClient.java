package com.amazon.alexa.datastore.packagemanager.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.alexa.datastore.packagemanager.client.utils.PackageManagerClientUtils;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageManagerProxy;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageManager2;
import com.amazon.alexa.datastore.packagemanager.model.java.ConnectionListener;
import com.amazon.alexa.datastore.packagemanager.model.java.FeatureFlags;
import com.amazon.neo.service.api.sdk.BinderUtils;
import com.amazon.neo.service.api.sdk.PackageManagerUtils;
import com.amazon.neo.service.api.sdk.ServiceCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * This class handles the connection with the DSPM service
 */
class PackageManagerServiceClient {

    public static final String DATA_STORE_PACKAGE_MANAGER_SERVICE_GOT_DISCONNECTED = "DataStorePackageManager Service got disconnected.";
    private static final String TAG = PackageManagerServiceClient.class.getName();
    private static final String DATA_STORE_PACKAGE_MANAGER_SERVICE_INTENT_LAUNCH_ACTION = "com.amazon.alexa.datastore.packagemanager.service.bind";
    private static final String DATA_STORE_PACKAGE_MANAGER_SERVICE = "com.amazon.alexa.datastore.app";
    public static final String DATA_STORE_FOS_PACKAGE_NAME = "com.amazon.alexa.datastore.app";
    /**
     * Upper bound on how long bindService blocks waiting for the Neo callback. If it runs out, the
     * bind reports false.
     */
    private static final long NEO_SERVICE_CONNECTION_TIMEOUT_MS = 5000L;
    private final ServiceConnection mDSPMConnection = new PackageManagerConnection(this);
    private ConnectionListener mServiceConnectionCallback;
    private Context mContext;
    private PackageManager2 mPackageManagerService;
    private boolean mIsServiceBound = false;
    private IBinder mNeoServiceBinder;
    private IBinder.DeathRecipient mNeoDeathRecipient;
    private ServiceCallback mDSPMNeoServiceCallback;
    /**
     * One-shot latch, replaced after every wait so each bind waits on a fresh one.
     */
    private CountDownLatch mDSPMNeoServiceConnectionLatch = new CountDownLatch(1);
    private BinderUtils mBinderUtils;

    public PackageManagerServiceClient() {}

    /**
     * Connects to the Java Based service by explicitly specifying the package name.
     *
     * @return {@code true} if connection succeeds, {@code false} otherwise
     */
    private boolean connectToJavaBasedService() {
        // Static flag recording which path was used. unbindService reads it to pick the matching
        // teardown, and it is shared by all instances.
        FeatureFlags.enabled = false;

        Intent DSPMServiceIntent = new Intent(DATA_STORE_PACKAGE_MANAGER_SERVICE_INTENT_LAUNCH_ACTION);
        DSPMServiceIntent.putExtra("clientId", getClientId());
        boolean packageNameIsSet = setPackageForServiceAction(mContext, DSPMServiceIntent);
        if (packageNameIsSet) {
            // True only means the bind was requested. The actual connection arrives later through
            // mDSPMConnection.onServiceConnected.
            return mContext.bindService(DSPMServiceIntent, mDSPMConnection, Context.BIND_AUTO_CREATE);
        }
        return false;
    }

    /**
     * Connects to the Neo based service by requesting the privileged service and waiting for the
     * connection callback.
     *
     * @return {@code true} if connection succeeds, {@code false} otherwise
     */
    private boolean connectToNeoBasedService() {
        FeatureFlags.enabled = true;
        getBinderUtils().getPrivilegedService(DATA_STORE_PACKAGE_MANAGER_SERVICE, getCallbackForDSPMNeoService());

        try {
            // Blocks the calling thread for up to NEO_SERVICE_CONNECTION_TIMEOUT_MS. A timeout
            // returns false.
            boolean isLatchReleased = getNeoServiceConnectionLatch().await(NEO_SERVICE_CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            // A callback that arrives after a timeout counts down this new latch instead of the
            // old one.
            mDSPMNeoServiceConnectionLatch = new CountDownLatch(1);
            return isLatchReleased;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            Log.e(TAG, "Exception while waiting for DSPM client connection call to be completed", e);
            return false;
        }
    }

    /**
     * Links the death of the Neo Based DSPM Service.
     *
     * @param serviceBinder The binder of the service.
     * @return {@code true} if the linkage is successfull, else {@code false}
     */
    private boolean linkToNeoServiceDeath(IBinder serviceBinder) {
        boolean isServiceConnected;
        // Shares the lock with binderDied and unlinkFromNeoServiceDeath, so the binder and
        // recipient fields are always set and cleared together.
        synchronized (this) {
            mNeoServiceBinder = serviceBinder;
            mNeoDeathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    synchronized (PackageManagerServiceClient.this) {
                        // A null recipient means the link was already torn down, so this death is
                        // not reported a second time.
                        if (mNeoDeathRecipient == null) {
                            return;
                        }
                        mNeoDeathRecipient = null;
                        mNeoServiceBinder = null;
                    }
                    Log.i(TAG, "DataStore Neo service binder died for clientId: " + getClientId());
                    // Runs outside the lock because it notifies the listener.
                    onServiceDisconnected();
                }
            };
            try {
                // linkToDeath throws RemoteException if the binder is already dead.
                serviceBinder.linkToDeath(mNeoDeathRecipient, 0);
                isServiceConnected = true;
            } catch (RemoteException ex) {
                String clientId = getClientId();
                Log.e(TAG, "DSPM Neo service already dead for clientId: " + clientId, ex);
                mNeoServiceBinder = null;
                mNeoDeathRecipient = null;
                onServiceDisconnected();
                isServiceConnected = false;
            }
        }
        return isServiceConnected;
    }

    @VisibleForTesting
    public BinderUtils getBinderUtils() {
        if (mBinderUtils == null) {
            mBinderUtils = new BinderUtils();
        }
        return mBinderUtils;
    }

    @VisibleForTesting
    public ServiceCallback getCallbackForDSPMNeoService() {
        if (mDSPMNeoServiceCallback == null) {
            mDSPMNeoServiceCallback = new ServiceCallback() {

                @Override
                public void onServiceConnected(String service, IBinder iBinder) {
                    // Released after linking and connection setup, so the waiting bind returns
                    // only once they are done.
                    try {
                        if (!linkToNeoServiceDeath(iBinder)) {
                            // Trouble binding to neo service, onServiceDisconnected already called.
                            return;
                        }
                        // Reuses the connection handling of the Java path. The ComponentName
                        // argument is not read there.
                        mDSPMConnection.onServiceConnected(null, iBinder);
                    } finally {
                        getNeoServiceConnectionLatch().countDown();
                    }
                }

                @Override
                public void onServiceFailed(String service, String code) {
                    getNeoServiceConnectionLatch().countDown();
                    // Routed through the connection's disconnect handling, which unbinds and then
                    // notifies the listener of the failure.
                    mDSPMConnection.onServiceDisconnected(null);
                }
            };
        }
        return mDSPMNeoServiceCallback;
    }

    public String getClientId() {
        return PackageManagerClientUtils.getClientID(mContext);
    }

    @VisibleForTesting
    public CountDownLatch getNeoServiceConnectionLatch() {
        return mDSPMNeoServiceConnectionLatch;
    }

    public PackageManager2 getPackageManagerServiceInstance() {
        return mPackageManagerService;
    }

    @VisibleForTesting
    public boolean isNeoEnabled(Context context) {
        return PackageManagerUtils.isNeoEnabled(context, DATA_STORE_PACKAGE_MANAGER_SERVICE);
    }

    /**
     * Checks if the service is connected or not
     *
     * @return {@code true} is the service is connected.
     */
    public boolean isServiceConnected() {
        return mIsServiceBound;
    }

    public void onServiceConnected() {
        // Requires bindService to have set the listener first.
        mServiceConnectionCallback.onConnect();
    }

    public void onServiceDisconnected() {
        mIsServiceBound = false;
        mServiceConnectionCallback.onFailure(DATA_STORE_PACKAGE_MANAGER_SERVICE_GOT_DISCONNECTED);
    }

    public void setPackageManagerServiceInstance(PackageManager2 packageManagerService) {
        mPackageManagerService = packageManagerService;
    }

    /**
     * Binds the client to the service.
     *
     * @param context Current Application context.
     * @param callback Callback to be invoked.
     * @return {@code true} if connection succeeds, {@code false} otherwise
     */
    public boolean bindService(Context context, ConnectionListener callback) {
        mContext = context;
        mServiceConnectionCallback = callback;
        // The path is chosen on every bind, based on whether Neo is enabled for the DataStore
        // package.
        if (isNeoEnabled(context)) {
            mIsServiceBound = connectToNeoBasedService();
        } else {
            mIsServiceBound = connectToJavaBasedService();
        }
        return mIsServiceBound;
    }

    /**
     * Disconnects from the DSPM service. When the Neo based service is in use, this also releases
     * the Neo service.
     */
    public void unbindService() {
        // Does nothing when not bound, so repeated calls are harmless.
        if (!mIsServiceBound) {
            return;
        }
        if (FeatureFlags.enabled) {
            unbindNeoService();
        } else {
            unbindJavaService();
        }
        mIsServiceBound = false;
        // Cleared only after teardown, because unbindNeoService still needs the instance.
        mPackageManagerService = null;
    }

    /**
     * Disconnects from the Java based DSPM service.
     */
    private void unbindJavaService() {
        if (mContext != null) {
            mContext.unbindService(mDSPMConnection);
        }
    }

    /**
     * Disconnects from the Neo based DSPM service. This API is also responsible for releasing the
     * Neo service to let it know the client has disconnected from it.
     */
    private void unbindNeoService() {
        if (mPackageManagerService != null) {
            // Unlinked first, so releasing the binder is not reported later as an unexpected
            // disconnect.
            unlinkFromNeoServiceDeath();
            // Tell the service that this client is going away before releasing it.
            try {
                String clientId = getClientId();
                ((PackageManagerProxy) mPackageManagerService).uninstall(clientId);
            } catch (RemoteException ex) {
                Log.e(TAG, "Exception while disconnecting for clientId " + getClientId(), ex);
            }
            getBinderUtils().releasePrivilegedService(mPackageManagerService.asBinder());
        }
    }

    /**
     * Unlinks the death recipient from the Neo Based DSPM Service binder.
     */
    private void unlinkFromNeoServiceDeath() {
        synchronized (this) {
            if (mNeoServiceBinder != null && mNeoDeathRecipient != null) {
                mNeoServiceBinder.unlinkToDeath(mNeoDeathRecipient, 0);
                mNeoServiceBinder = null;
                mNeoDeathRecipient = null;
            }
        }
    }

    /**
     * Set a package to the service intent which is launch-able using the Service Action. Use the
     * query on {@link PackageManager} to get the list of package with the specified Service Action.
     * Consider the DataStore package from the list and set the package to the intent. Convert the
     * service to explicit service launch. Method returns true if the Intent contained package and
     * false if the PackageManager couldn't resolve the package name for the matching intent filter.
     */
    private boolean setPackageForServiceAction(Context context, Intent Intent) {
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> list =
                pm.queryIntentServices(Intent, PackageManager.GET_RESOLVED_FILTER);

        // When no service matches the action, the DataStore package is still set and binding is
        // attempted anyway.
        if (list.size() < 1) {
            // Could not find any services with the supplied service action.
            Intent.setPackage(DATA_STORE_PACKAGE_MANAGER_SERVICE);
            return true;
        }
        for (ResolveInfo resolveInfo : list) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            // Only a service from the DataStore package is accepted. Matches from other packages
            // lead to false.
            if (serviceInfo != null
                    && DATA_STORE_PACKAGE_MANAGER_SERVICE.equals(serviceInfo.packageName)) {
                Intent.setPackage(serviceInfo.packageName);
                return true;
            }
        }
        Log.e(TAG, "Could not resolve the package name for DSPM service bind intent");
        return false;
    }
}
