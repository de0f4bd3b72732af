/*
 * Callback interface for package state events: install start, install success, install failure,
 * removal, and a general failure with a code and message. StateListenerStub decodes these events
 * from incoming transactions.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IInterface;

public interface StateListener2 extends IInterface {
	void onFailure(int code, String message);

	void onInstallFailure(String packageId, int code);

	void onInstallStart(String packageId, int code);

	void onInstallSuccess(String packageId, int code);

	void onRemoved(String packageId, int code);
}
