/*
 * Static helpers for the package manager client: a logging tag, a client ID built from the app's
 * package name, a null-or-empty check, and two ways to report an invalid-argument failure. Both
 * error reporters hand their work to ThreadPoolHelper. The callback therefore runs later on a pool
 * thread, not on the caller's thread, and sendInvalidArgsError returns before the failure is
 * delivered.
 */
package com.amazon.alexa.datastore.packagemanager.client.utils;

import android.content.Context;
import android.util.Log;

import com.amazon.alexa.datastore.packagemanager.client.callbacks.PackageManagerConnectionCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.PackageManagerFailureCallback;

import ipc.IpcError;

import stringutil.StringChecks;

import java.util.Collection;

/**
 *  Utilities for PackageManagerClient
 */
public class PackageManagerClientUtils {
    private static final String TAG = PackageManagerClientUtils.class.getName();

    // A prefix to be used for all client IDs.
    private static final String CLIENT_ID_PREFIX = "DEVICEAPP_";

    public static String getTag() {
        return TAG;
    }

    /**
     * The ID is the fixed prefix followed by the package name, so a package named com.example.app
     * gives DEVICEAPP_com.example.app.
     */
    public static String getClientID(Context context) {
        return CLIENT_ID_PREFIX + context.getPackageName();
    }

    /**
     * Check if given value is null or empty.
     */
    public static boolean isNullOrEmpty(Object value) {
        if (value == null) {
            return true;
        }

        // A collection counts as empty only when it holds no elements, so a list that holds a
        // single null element is not empty.
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }

        // Strings are judged by StringChecks.isBlank rather than by String.isEmpty.
        if (value instanceof String) {
            return StringChecks.isBlank((String) value);
        }

        // Any other type is never treated as empty, and that includes an empty array or an empty
        // map, because Map is not a Collection.
        return false;
    }

    /**
     * Send a failure callback noting that argument provided was invalid
     */
    public static void sendInvalidArgsError(
            final String errorMessage, final PackageManagerConnectionCallback connectionCallback) {

        ThreadPoolHelper.executeTask(
                new Runnable() {
                    @Override
                    public void run() {
                        // Both invalid-argument paths build the same error: code 2 with the
                        // caller's message, and the third argument left null.
                        IpcError error = new IpcError(2, errorMessage, null);
                        Log.e(TAG, errorMessage);
                        connectionCallback.onFailure(error);
                    }
                });
    }

    /**
     * Send a failure callback noting that argument provided was invalid
     */
    public static void sendInvalidArgsError(final String errorMessage,
                                            final PackageManagerFailureCallback failureCallback,
                                            final int traceId) {
        ThreadPoolHelper.executeTask(
                new Runnable() {
                    @Override
                    public void run() {
                        IpcError error = new IpcError(2, errorMessage, null);
                        Log.e(TAG, errorMessage);
                        // The trace ID is handed back unchanged next to the error.
                        failureCallback.onFailure(error, traceId);
                    }
                });
    }
}
