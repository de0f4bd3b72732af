/*
 * StateListener2 that StateListenerStub.asInterface returns when a binder has no matching local
 * object. It simply keeps that binder for asBinder.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IBinder;

public final class StateListenerProxy implements StateListener2 {
    /**
     * Assigned by asInterface right after construction; asBinder returns it unchanged, or null if
     * it was never set.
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
	public void onInstallFailure(String packageId, int code) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onInstallStart(String packageId, int code) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onInstallSuccess(String packageId, int code) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onRemoved(String packageId, int code) {
		throw new UnsupportedOperationException();
	}

}
