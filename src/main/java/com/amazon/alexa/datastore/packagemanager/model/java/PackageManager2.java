package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PackageManager2 extends IInterface {
    void attachClient(Binder binder, String clientId) throws RemoteException;

    void connect();

    void install(String packageName, String packageId, String packageVersion, String packageType, GetResourceCallback2 getResourceCallback) throws RemoteException;

    int registerStateListener(String packageId, String packageType, StateListener2 stateListener) throws RemoteException;

    void requestPackage(String packageId, String packageType, String namespace, boolean force, GetApplicablePresentationDefinitionsCallback callback) throws RemoteException;

    void subscribe(String packageId, String packageType, GetStateCallback2 callback) throws RemoteException;

    void uninstall(String deviceType) throws RemoteException;

    void unsubscribe(String packageId, int subscriptionId, UnsubscribeResultCallback2 unsubscribeResultCallback) throws RemoteException;

    void updatePackage(String packageId, String packageType, ParcelValue packageFile, boolean force, GetApplicablePresentationDefinitionsCallback getApplicablePresentationDefinitionsCallback) throws RemoteException;
}
