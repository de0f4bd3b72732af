/*
 * Keeps the extension registry in step with installed apps. When launcher apps report a package
 * added, changed or removed, the listener asks that package for services handling the extension
 * action and adds them to the DiscoveryComponent or drops them from it. Adds and changes run while
 * holding the registry's monitor, so a query and its registry update do not interleave with other
 * code synchronized on the same registry.
 */
package com.amazon.alexa.android.extension.discovery;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import java.util.List;

public final class ExtensionPackageListener extends LauncherApps.Callback {
    public final DiscoveryComponent registry;
    public final PackageManager packageManager;

    /**
     * Packages becoming unavailable or available are ignored. Only add, change and remove events
     * touch the registry.
     */
    @Override // android.content.pm.LauncherApps.Callback
    public void onPackagesUnavailable(final String[] packageNames, UserHandle user, final boolean replacing
    ) {}

    public ExtensionPackageListener(final DiscoveryComponent registry, final PackageManager packageManager) {
        this.registry = registry;
        this.packageManager = packageManager;
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackageRemoved(final String packageName, final UserHandle user) {
        this.registry.removePackage(packageName);
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackageAdded(final String packageName, final UserHandle user) {
        synchronized (this.registry) {
            // Setting the package limits the query to services that package declares for this
            // action. GET_META_DATA asks for each service's meta-data bundle in the results.
            final Intent intent = new Intent("com.amazon.alexa.extensions.ACTION");
            intent.setPackage(packageName);
            final List<ResolveInfo> packageServices =
                    this.packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
            // A null result adds nothing.
            if (packageServices != null) {
                this.registry.addServices(this.packageManager, packageServices);
            }
        }
    }

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackagesAvailable(final String[] packageNames, UserHandle user, final boolean replacing
    ) {}

    @Override // android.content.pm.LauncherApps.Callback
    public void onPackageChanged(final String packageName, final UserHandle user) {
        synchronized (this.registry) {
            final Intent intent = new Intent("com.amazon.alexa.extensions.ACTION");
            intent.setPackage(packageName);
            final List<ResolveInfo> packageServices =
                    this.packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
            // Old entries are removed only when the query returned a list, and before the new list
            // is added. A null result leaves the package's earlier registration as it was.
            if (packageServices != null) {
                this.registry.removePackage(packageName);
                this.registry.addServices(this.packageManager, packageServices);
            }
        }
    }
}
