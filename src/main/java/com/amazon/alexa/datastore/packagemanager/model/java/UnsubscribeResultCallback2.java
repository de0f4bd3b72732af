/*
 * Result callback for unsubscribe: either success, or failure with a code and message.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IInterface;

public interface UnsubscribeResultCallback2 extends IInterface {
	void onFailure(int code, String message);

	void onSuccess();

}
