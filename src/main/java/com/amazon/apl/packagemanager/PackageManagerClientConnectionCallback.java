/*
 * Notified once a connection attempt succeeds or all retries have failed.
 */
package com.amazon.apl.packagemanager;

public interface PackageManagerClientConnectionCallback {
    void onConnect();
    void onFailure();
}
