/*
 * Binder interface for a package-management service. Clients attach and connect, subscribe to
 * package state changes, and request resources, state and presentation definitions. Most requests
 * take a clientId and deliver their result through a callback interface rather than a return
 * value. subscribe instead returns an int subscription id, and unsubscribe takes such an id back.
 * PackageManagerStub decodes incoming transactions onto these methods.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PackageManager2 extends IInterface {
    void attachClient(IBinder binder, String clientId) throws RemoteException;

    void connect();

    void getResource(String packageName, String resourceName, String path, String clientId, GetResourceCallback2 getResourceCallback) throws RemoteException;

    int subscribe(String clientId, String packageUri, StateListener2 stateListener) throws RemoteException;

    void getApplicablePresentationDefinitions(String packageUri, String clientId, String viewportJson, boolean shouldMatchCurrentSkill, GetApplicablePresentationDefinitionsCallback callback) throws RemoteException;

    void getState(String clientId, String packageUri, GetStateCallback2 callback) throws RemoteException;

    void uninstall(String clientId) throws RemoteException;

    void unsubscribe(String clientId, int subscriptionId, UnsubscribeResultCallback2 unsubscribeResultCallback) throws RemoteException;

    void getApplicablePresentationDefinitionsFromParcel(String packageUri, String clientId, ParcelValue viewportMap, boolean shouldMatchCurrentSkill, GetApplicablePresentationDefinitionsCallback getApplicablePresentationDefinitionsCallback) throws RemoteException;
}
