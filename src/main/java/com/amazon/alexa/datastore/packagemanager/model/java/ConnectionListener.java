/*
 * Callback contract that reports either a successful connection or a failure carrying an error
 * message.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

public interface ConnectionListener {

	void onConnect();
	void onFailure(String error);

}
