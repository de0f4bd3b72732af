/*
 * Builds a map from extension URI to service info by querying the package manager for services
 * that handle ACTION and splitting each one's ACTION meta-data on commas. A static field keeps one
 * instance per application context. The constructor registers a LauncherApps callback on the main
 * looper for package changes. addServices and removePackage change the map under this object's
 * lock.
 */
package com.amazon.alexa.android.extension.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import inject.Provider2;

/**
 * The extension services on the device, by the extension URI each serves: the services of
 * {@link #ACTION}, whose meta-data of that name lists their URIs, comma separated. One registry
 * per application, kept in step with package changes; lock it to read {@link #services}.
 */
public final class DiscoveryComponent {
    public static final String ACTION = "com.amazon.alexa.extensions.ACTION";

    private static DiscoveryComponent sInstance;

    public final Map<String, ExtensionServiceInfo> services = new HashMap<>();
    private final Context mContext;

    /** Kind 16: the extension component a document preparation builds, its registrar provider. */
    public Provider2 extensionRegistrarProvider;

    /**
     * Builds an empty registry with no context, no package query and no package callback.
     */
    public DiscoveryComponent(int kind) {
        mContext = null;
    }

    private DiscoveryComponent(Context context) {
        mContext = context;
        final PackageManager packageManager = context.getPackageManager();
        addServices(packageManager,
                packageManager.queryIntentServices(new Intent(ACTION), PackageManager.GET_META_DATA));
        final LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        if (launcherApps != null) {
            launcherApps.registerCallback(new ExtensionPackageListener(this, packageManager),
                    new Handler(Looper.getMainLooper()));
        }
    }

    public static synchronized DiscoveryComponent obtain(Context context) {
        final Context application = context.getApplicationContext();
        // Identity check on the application context. The first call, or a call with another
        // application context, builds a new registry and queries the packages again.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new DiscoveryComponent(application);
        }
        return sInstance;
    }

    public synchronized void addServices(PackageManager packageManager, List<ResolveInfo> found) {
        for (ResolveInfo resolveInfo : found) {
            final Bundle metaData = resolveInfo.serviceInfo.metaData;
            // A service with no meta-data, or no ACTION entry in it, lists no URIs and is skipped.
            final String uris = metaData == null ? null : metaData.getString(ACTION);
            if (uris == null) {
                continue;
            }
            // Each URI is trimmed, so "a, b" gives the keys "a" and "b". A URI already present is
            // replaced, so the last service listing it wins.
            for (String uri : uris.split(",")) {
                services.put(uri.trim(), new ExtensionServiceInfo(resolveInfo.serviceInfo, uri.trim()));
            }
        }
    }

    public synchronized void removePackage(String packageName) {
        final Iterator<ExtensionServiceInfo> infos = services.values().iterator();
        while (infos.hasNext()) {
            // Removing through the iterator drops matching entries during the walk without a
            // ConcurrentModificationException. Every URI of the package is removed.
            if (infos.next().component.getPackageName().equals(packageName)) {
                infos.remove();
            }
        }
    }
}
