/*
 * Resolves the binder handed over by the system, or by the Neo callback in
 * PackageManagerServiceClient, into a PackageManager2 and passes it to
 * PackageManagerServiceClient. On connect it stores the instance, registers this client with the
 * service, then notifies the client on the thread pool. On disconnect it unbinds first and then
 * notifies the client the same way. Neither callback reads componentName, so callers may pass
 * null.
 */
package com.amazon.alexa.datastore.packagemanager.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.amazon.alexa.datastore.packagemanager.client.utils.ThreadPoolHelper;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageManagerProxy;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageManager2;

/** This class handles the connection with the DSPM service */
public class PackageManagerConnection implements ServiceConnection {

    private static final String TAG = PackageManagerConnection.class.getName();

    private final PackageManagerServiceClient mDSPMServiceClient;

    public PackageManagerConnection(PackageManagerServiceClient packageManagerServiceClient) {
        mDSPMServiceClient = packageManagerServiceClient;
    }

    /**
     * Returns null for a null binder. If queryLocalInterface finds a PackageManager2 in this
     * process it is used directly; otherwise a new proxy wraps the binder in its remote field so
     * calls go across processes.
     */
    @VisibleForTesting
    public PackageManager2 getPackageManager(IBinder service) {
        if (service == null) {
            return null;
        }
        IInterface iInterface =
                service.queryLocalInterface(
                        "com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
        if ((iInterface != null) && (iInterface instanceof PackageManager2)) {
            return (PackageManager2) iInterface;
        } else {
            IBinder remote = service;
            PackageManagerProxy mPackageManagerProxy = new PackageManagerProxy();
            mPackageManagerProxy.remote = remote;
            return mPackageManagerProxy;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The instance is stored before the listener is notified, so it is already set when
        // onConnect runs.
        PackageManager2 packageManager = getPackageManager(iBinder);
        mDSPMServiceClient.setPackageManagerServiceInstance(packageManager);
        Log.i(TAG, "Connected to DataStorePackageManager service");
        String clientId = mDSPMServiceClient.getClientId();
        try {
            Log.i(
                    TAG,
                    "Registering client process to receive death notification for clientId: "
                            + clientId);
            // A fresh Binder is sent with the clientId as this process's token. A RemoteException
            // here is only logged, and connecting still goes on.
            Binder clientIBinder = new Binder();
            ((PackageManagerProxy) packageManager).attachClient(clientIBinder, clientId);
        } catch (RemoteException re) {
            Log.e(
                    TAG,
                    "Exception while registering death notifications for clientId: "
                            + clientId
                            + " ",
                    re);
        }
        // The listener runs on the thread pool, not on the thread that delivered the connection.
        ThreadPoolHelper.executeTask(
                new Runnable() {
                    @Override
                    public void run() {
                        mDSPMServiceClient.onServiceConnected();
                    }
                });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // This clears the bound flag and the stored instance before the listener hears of the
        // disconnect. It does nothing if the client is already unbound.
        mDSPMServiceClient.unbindService();
        Log.i(TAG, "Disconnected from PackageManager service");
        ThreadPoolHelper.executeTask(
                new Runnable() {
                    @Override
                    public void run() {
                        mDSPMServiceClient.onServiceDisconnected();
                    }
                });
    }
}
