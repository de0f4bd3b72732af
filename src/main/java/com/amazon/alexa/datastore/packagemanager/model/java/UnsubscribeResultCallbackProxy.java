/*
 * UnsubscribeResultCallback2 that UnsubscribeResultCallbackStub.asInterface returns for a binder
 * with no matching local object; it only holds that binder.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IBinder;

public final class UnsubscribeResultCallbackProxy implements UnsubscribeResultCallback2 {
    /**
     * Assigned by asInterface right after construction and returned unchanged by asBinder.
     */
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    // Calls through this proxy are not supported.
    @Override
    public void onFailure(int code, String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSuccess() {
        throw new UnsupportedOperationException();
    }
}
