/*
 * When a device id arrives through the string callback, walks every package name in the
 * common-packages configuration, looks up its configured version and fires one asynchronous
 * request per package with a prewarm callback. Nothing waits for the requests. A failure to read a
 * version, build the URI or enqueue the call is logged, and the loop moves on to the next package.
 */
package com.amazon.aria.network;

import http.PrewarmCallback;

import android.net.Uri;
import android.util.Log;

import com.amazon.apl.android.utils.PackagePathResolver;
import com.amazon.aria.conversationalstate.StringResultCallback;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.Objects;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

/**
 * Pre-warms the configured common packages by requesting each of them once.
 */
public final class ConnectionPrewarmer implements StringResultCallback {
    private static final String TAG = "ConnectionPrewarmer";

    public final NetworkRequestFactory httpClient;
    public final AriaConfiguration settings;
    public final PackagePathResolver pathResolver;

    public ConnectionPrewarmer(final NetworkRequestFactory httpClient, final AriaConfiguration settings,
                        final PackagePathResolver pathResolver) {
        this.httpClient = httpClient;
        this.settings = settings;
        this.pathResolver = pathResolver;
    }

    /** Requests each of the configured common packages without waiting for the result. */
    @Override
    public void onResult(final String dtDeviceId) {
        // Keys come from the static commonPackagesConfig, while versions are read from the live
        // config below, so a key missing from the live config falls back to an empty version.
        Iterator<String> iter = AriaConfiguration.commonPackagesConfig.keys();

        while (iter.hasNext()) {
            final String packageName = iter.next();
            Objects.requireNonNull(packageName, "packageName is marked non-null but is null");
            String version;
            try {
                version = settings.getConfig().getJSONObject("commonPackages").getString(packageName);
            } catch (Exception e) {
                amazon.speech.simclient.directive.SimClientUtils.logWarning("There was a problem reading the ", packageName,
                        " from Arcus, falling back to default", "AriaConfiguration");
                // An empty version routes the package to the skip branch below instead of issuing
                // a request.
                version = "";
            }
            if (version != null && !version.isEmpty()) {
                try {
                    // Skill id and device type are passed as null; the device id is added as a
                    // property only when it is non-null and not "{}".
                    final Uri prewarmUri = ImportRequests.buildPrewarmUri(pathResolver, packageName, version, null, null, dtDeviceId);
                    final String prewarmUrl = prewarmUri.toString();
                    httpClient.createRequest(prewarmUrl, Collections.emptyMap()).enqueue(new PrewarmCallback(prewarmUrl, 1));
                } catch (IllegalStateException | RejectedExecutionException | IllegalArgumentException | NullPointerException e) {
                    Log.w(TAG, "prewarmPackagesToDisk threw for " + packageName + "/" + version, e);
                }
            } else {
                amazon.speech.simclient.directive.SimClientUtils.logWarning("prewarmPackagesToDisk: skipping ", packageName, " — no Arcus version configured.", TAG);
            }
        }
    }
}
