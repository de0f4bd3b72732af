/*
 * Wraps the package-manager client that DspmConnectionCallback uses to fetch a package's resource
 * once connected.
 */
package com.amazon.aria.directive;

import com.amazon.apl.packagemanager.PackageManagerClientWrapper;

public final class PackageManagerHolder {

    public final PackageManagerClientWrapper packageManagerClient;

    public PackageManagerHolder(final PackageManagerClientWrapper packageManagerClient) {
        this.packageManagerClient = packageManagerClient;
    }
}
