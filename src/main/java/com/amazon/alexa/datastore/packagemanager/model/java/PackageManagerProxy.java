/*
 * Client-side binder proxy that packs each package manager call into a Parcel and sends it over
 * remote under a fixed transaction code. Every request writes the interface token first, then the
 * arguments in the order the server reads them. subscribe, attachClient and uninstall wait for a
 * reply and rethrow any exception the server reports. getState, unsubscribe, getResource and both
 * presentation-definition calls are one-way and return results only through the callback passed
 * in.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy for the package manager interface.
 */
public final class PackageManagerProxy implements PackageManager2 {
  /**
   * This must be set before any call, since every method transacts on it.
   */
  public IBinder remote;

  @Override
  public final int subscribe(String packageUri, String id, StateListener2 listener)
      throws RemoteException {
    // Both parcels come from the pool and are recycled in finally, even when transact throws.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeString(packageUri);
      data.writeString(id);

      data.writeStrongInterface(listener);
      // The call is synchronous, so it blocks until the server replies. Code 5 must match the
      // server's numbering.
      remote.transact(5, data, reply, 0);
      // readException rethrows any exception the server wrote, before the result int is read.
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void attachClient(IBinder client, String id) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeStrongBinder(client);
      data.writeString(id);

      // Synchronous with no result; the reply is read only to surface a server-side exception.
      remote.transact(7, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void getState(String packageUri, String id, GetStateCallback2 listener)
      throws RemoteException {
    // A one-way call needs no reply parcel, so only the data parcel is obtained and recycled.
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeString(packageUri);
      data.writeString(id);

      data.writeStrongInterface(listener);
      // With FLAG_ONEWAY, transact returns without waiting, and server exceptions never reach this
      // caller. Results come only through listener.
      remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  @Override
  public final void unsubscribe(String packageUri, int subscriptionId, UnsubscribeResultCallback2 listener)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeString(packageUri);
      // The subscription is identified by an int here, not by a string like the other arguments.
      data.writeInt(subscriptionId);

      data.writeStrongInterface(listener);
      remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  @Override
  public final void getResource(
      String id, String packageUri, String variation, String locale, GetResourceCallback2 listener)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      // The order here, id before packageUri, differs from getState and subscribe, and it must
      // match what the server reads.
      data.writeString(id);
      data.writeString(packageUri);
      data.writeString(variation);
      data.writeString(locale);

      data.writeStrongInterface(listener);
      remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  @Override
  public final void getApplicablePresentationDefinitionsFromParcel(String id, String packageUri, ParcelValue content,
      boolean synchronous, GetApplicablePresentationDefinitionsCallback callback)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeString(id);
      data.writeString(packageUri);
      // A 1 marks a present parcelable ahead of its fields, the same flag the stubs check before
      // createFromParcel. Because it is written unconditionally, content must not be null.
      data.writeInt(1);
      content.writeToParcel(data, 0);
      // Booleans travel as ints, 1 for true and 0 for false.
      data.writeInt(synchronous ? 1 : 0);
      data.writeStrongInterface(callback);
      remote.transact(8, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  @Override
  public final void getApplicablePresentationDefinitions(String id, String packageUri, String variation,
      boolean synchronous, GetApplicablePresentationDefinitionsCallback callback)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeString(id);
      data.writeString(packageUri);
      // Unlike code 8, this variant sends a variation string in place of a ParcelValue.
      data.writeString(variation);
      data.writeInt(synchronous ? 1 : 0);
      data.writeStrongInterface(callback);
      remote.transact(9, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }

  @Override
  public final void uninstall(String packageUri) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.amazon.alexa.datastore.packagemanager.model.java.IPackageManager");
      data.writeString(packageUri);
      // The call is synchronous, and the reply is read only so that a server exception is rethrown
      // here.
      remote.transact(2, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  // The interface's connect carries none of the arguments transaction 1 reads, and no client
  // calls it; like the callback proxies, this proxy does not support it.
  @Override
  public final void connect() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final IBinder asBinder() {
    // Returns the remote binder, not this proxy, so passing the proxy over binder passes on the
    // server connection.
    return remote;
  }
}
