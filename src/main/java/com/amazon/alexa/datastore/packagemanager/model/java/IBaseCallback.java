/*
 * Declares no methods of its own beyond the IInterface contract.
 */
package com.amazon.alexa.datastore.packagemanager.model.java;

import android.os.IInterface;

public interface IBaseCallback extends IInterface {}
