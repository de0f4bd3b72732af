/*
 * Opens non-web URLs as Android intents and reports the outcome through a callback and,
 * optionally, a telemetry counter; URLs beginning with "http" go to a separate router. route
 * parses the URL into an intent and resolves it against activities, then package-scheme broadcast
 * receivers, then services, then other receivers, checking each match with isLaunchPermitted
 * before launching. Broadcast launches finish later: the request waits in pendingResults, keyed by
 * interactionStartTime, until onResultIntent receives a result intent carrying that same start
 * time. interactionStartTime is shared state written at the start of each route call and read by
 * broadcastToReceiver.
 */
package com.amazon.aria.openurl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.latency.DelegatingCallback;

import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.stream.Collectors;

import java.util.stream.Stream;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import amazon.speech.simclient.directive.SimClientUtils;

import config.OpenUrlHandlerConfig;
import compat.TelemetryArgs;


public final class IntentOpenUrlHandler implements OpenUrlRouter {
    /**
     * Receives every URL that starts with "http", including "https", with the caller's callbacks
     * passed through unchanged.
     */
    public final OpenUrlRouter httpHandler;
    /**
     * Held weakly so the handler does not keep the context alive; once it is cleared,
     * custom-scheme URLs are reported as failures and isSystemPackage answers false.
     */
    public final WeakReference<Context> contextRef;
    /**
     * First segment of the interaction label attached by broadcastToReceiver: the configured
     * prefix when it is non-empty, otherwise the context's package name.
     */
    public final String packageName;
    public final OpenUrlHandlerConfig config;
    /**
     * Epoch milliseconds of the latest route call; used both as the pendingResults key and as the
     * "interaction_start_time" extra, so a result intent is matched by this value alone.
     */
    public long interactionStartTime = 0;
    /**
     * Requests waiting for a result intent; an entry is removed only when onResultIntent sees a
     * matching start time together with a result code.
     */
    public final HashMap<Long, OpenUrlRequest> pendingResults = new HashMap<>();

    /**
     * Both context and httpHandler must be non-null; config is dereferenced immediately, so it
     * must be non-null as well.
     */
    public IntentOpenUrlHandler(Context context, OpenUrlHandlerConfig config, OpenUrlRouter httpHandler) {
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        }

        if (httpHandler == null) {
            throw new IllegalArgumentException("httpOpenUrlHandler is marked non-null but is null");
        }

        this.contextRef = new WeakReference<>(context);
        this.config = config;
        this.httpHandler = httpHandler;

        if (config.customSchemeEnabled) {
            // Locks the shared list while adding, and stores only a weak reference, so
            // registration does not keep this handler alive.
            synchronized(CustomOpenUrlResultReceiver.receivers) {
                CustomOpenUrlResultReceiver.receivers.add(new WeakReference<>(this));
            }
        }

        if (TextUtils.isEmpty((String)config.interactionLabelPrefix)) {
            this.packageName = context.getPackageName();
        } else {
            this.packageName = (String)config.interactionLabelPrefix;
        }
    }

    @Override
    public final void route(String url, DelegatingCallback callback, OpenUrlCallback2 openUrlCallback) {
        if (url == null) {
            throw new IllegalArgumentException("url is marked non-null but is null");
        }

        // Must be set before broadcastToReceiver runs, because that method copies it into the
        // broadcast and the pending entry below is keyed by it.
        this.interactionStartTime = System.currentTimeMillis();
        if (url.startsWith("http")) {
            this.httpHandler.route(url, callback, openUrlCallback);
        } else {
            // 1 = launched, 2 = not handled, 3 = waiting for the receiver's result intent
            int result = 2;
            if (!this.config.customSchemeEnabled) {
                Log.w("g", "Custom scheme feature disabled. Not handling custom URLs");
            } else {
                Context ctx = (Context)this.contextRef.get();
                if (ctx != null) {
                    String client = (String)this.config.skillId;
                    ArrayList allowLists;
                    // The configured skill ID must be non-empty and present in the allowed client
                    // list; an empty or absent list rejects every client.
                    if (!client.equals("") && (allowLists = (ArrayList)this.config.allowedListedClients) != null && !allowLists.isEmpty() && allowLists.contains(client)) {
                        try {
                            // A malformed URI throws URISyntaxException, which is caught below and
                            // leaves the result at 2.
                            Intent targetIntent = Intent.parseUri(url, 0);
                            // Done before any lookup, so the component that is resolved and the
                            // intent that is launched are the same stripped intent.
                            restrictParsedIntent(targetIntent);
                            ResolveInfo resolveInfo;
                            // Activities are tried first; if an activity matches but is not
                            // permitted, the result stays 2 and no service or receiver is tried.
                            if (findActivity(ctx, targetIntent) != null) {
                                resolveInfo = findActivity(ctx, targetIntent);
                                if (resolveInfo != null && isLaunchPermitted(targetIntent, resolveInfo)) {
                                    try {
                                        targetIntent.addFlags(268435456);
                                        setComponentFrom(targetIntent, resolveInfo);
                                        ctx.startActivity(targetIntent);
                                        result = 1;
                                    } catch (ActivityNotFoundException e) {
                                        Log.e("g", "Error while launching activity ", e);
                                    }
                                }
                            } else if (isPackageUri(targetIntent)) {
                                Log.i("g", "No Matching Activity or Service, searching for broadcast receiver");
                                result = this.broadcastToReceiver(ctx, targetIntent);
                            } else if (this.findService(ctx, targetIntent) == null) {
                                if (this.findBroadcastReceiver(ctx, targetIntent) != null) {
                                    result = this.broadcastToReceiver(ctx, targetIntent);
                                }
                            } else {
                                resolveInfo = this.findService(ctx, targetIntent);
                                if (resolveInfo != null && this.isLaunchPermitted(targetIntent, resolveInfo)) {
                                    // An explicit component sends the start to the resolved
                                    // service rather than letting it be resolved again.
                                    targetIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));

                                    try {
                                        // From API 26 the platform restricts background service
                                        // starts, so the service is started through
                                        // TelemetryArgs.startForegroundService; older releases use
                                        // startService.
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            TelemetryArgs.startForegroundService(ctx, targetIntent);
                                        } else {
                                            ctx.startService(targetIntent);
                                        }

                                        result = 1;
                                    } catch (SecurityException e) {
                                        Log.e("g", "Error while launching service ", e);
                                    }
                                }
                            }
                        } catch (URISyntaxException e) {
                            Log.e("g", "Error occurred while parsing URI ", e);
                        }
                    } else {
                        Log.e("g", "Client: " + client + " is not allow-listed for deep linking");
                    }
                }
            }

            switch(result-1) {
                case 0:
                    this.notifyResult(true, callback, openUrlCallback);
                    break;
                case 1:
                default:
                    this.notifyResult(false, callback, openUrlCallback);
                    break;
                case 2:
                    // The callbacks are not called now; for this request they are called only from
                    // onResultIntent.
                    OpenUrlRequest request = new OpenUrlRequest(callback, openUrlCallback);
                    this.pendingResults.put(this.interactionStartTime, request);
                    Log.i("g", "Marking result pending for url " +url);
            }

        }
    }

    /**
     * Clears the selector and the read, write, persistable and prefix URI grant flags from an
     * intent parsed from a URL. This way those parts of the URL cannot pick a different target or
     * carry URI access grants to the launched component.
     */
    private static void restrictParsedIntent(Intent intent) {
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * Reads activityInfo, which the package manager also fills for broadcast receiver matches; the
     * ResolveInfo must have activityInfo set.
     */
    public static void setComponentFrom(Intent intent, ResolveInfo resolveInfo) {
        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
    }

    /**
     * Package-scheme URIs need only the package allow-list. System packages need a declared
     * permission, export and the allow-list. Any other package needs no permission and must be
     * exported. Example: an exported activity with no permission in a non-system app is allowed,
     * while the same activity in a system package is refused.
     */
    public final boolean isLaunchPermitted(Intent intent, ResolveInfo info) {
        final String packageName = resolvePackageName(info);
        boolean launchPermitted = false;
        if (isPackageUri(intent)) {
            if (!this.isAllowListedPackage(info)) {
                Log.w("g", "Datastore Package is not allowed to have deep linking");
            } else {
                launchPermitted = true;
            }
        } else if (this.isSystemPackage(info)) {
            // Permission and export are read from activityInfo when present, else from
            // serviceInfo; a ResolveInfo with neither counts as unprotected and not exported.
            if (info.activityInfo != null ? info.activityInfo.permission == null : (info.serviceInfo == null || info.serviceInfo.permission == null)) {
                SimClientUtils.logWarning("System Package ", packageName, " is either not protected with permission or is not exported or is not allowed to have deep linking", "g");
            } else {
                boolean exported = info.activityInfo != null? info.activityInfo.exported : (info.serviceInfo != null ? info.serviceInfo.exported : false);
                if (exported && this.isAllowListedPackage(info)) {
                    launchPermitted = true;
                } else {
                    SimClientUtils.logWarning("System Package ", packageName, " is either not protected with permission or is not exported or is not allowed to have deep linking", "g");
                }
            }
        } else {
            boolean unprotected = info.activityInfo != null ? info.activityInfo.permission == null : (info.serviceInfo == null || info.serviceInfo.permission == null);
            boolean exported = info.activityInfo != null? info.activityInfo.exported : (info.serviceInfo != null ? info.serviceInfo.exported : false);
            if (unprotected && exported) {
                launchPermitted = true;
            } else {
                SimClientUtils.logWarning("Package ", packageName, " is either protected with permission or is not exported", "g");
            }
        }

        return launchPermitted;
    }

    /**
     * The scheme comparison ignores case, so "PACKAGE:" counts; an intent with no data or no
     * scheme returns false.
     */
    public static boolean isPackageUri(Intent intent) {
        boolean isPackage = false;
        Uri data = intent.getData();
        if (data != null && data.getScheme() != null) {
            isPackage = data.getScheme().equalsIgnoreCase("package");
        }

        return isPackage;
    }

    /**
     * Prefers activityInfo, which covers activities and broadcast receivers, then serviceInfo;
     * returns null when both are absent.
     */
    public static String resolvePackageName(ResolveInfo resolveInfo) {
        if (resolveInfo == null) {
            throw new IllegalArgumentException("resolveInfo is marked non-null but is null");
        } else {
            String packageName = null;
            if (resolveInfo.activityInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
            } else if (resolveInfo.serviceInfo != null) {
                packageName = resolveInfo.serviceInfo.packageName;
            }

            return packageName;
        }
    }

    /**
     * Looks up the package's ApplicationInfo and tests the lowest bit of its flags. Returns false
     * when the context is gone, the package name is null, or the package is not installed.
     */
    public final boolean isSystemPackage(ResolveInfo resolveInfo) {
        boolean systemPackage = false;
        if (resolveInfo == null) {
            throw new IllegalArgumentException("resolveInfo is marked non-null but is null");
        } else {
            Context context = (Context)this.contextRef.get();
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                String packageName = resolvePackageName(resolveInfo);
                if (packageName == null) {
                    return systemPackage;
                }

                ApplicationInfo appInfo = null;

                try {
                    appInfo = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.wtf("g", "Package: " + packageName + " is not installed or does not exist in the device");
                    return systemPackage;
                }

                if (appInfo != null && (appInfo.flags & 1) != 0) {
                    systemPackage = true;
                }
            }

            return systemPackage;
        }
    }

    /**
     * Checks the package against deeplinkingApps, but only when allowedListedClients is non-null;
     * otherwise, or when the package name is null, returns false.
     */
    public final boolean isAllowListedPackage(ResolveInfo resolveInfo) {
        boolean contains = false;
        String packageName = resolvePackageName(resolveInfo);
        if (packageName != null) {
            OpenUrlHandlerConfig controller = this.config;
            ArrayList<String> clientAllowList = (ArrayList<String>) controller.allowedListedClients;
            if (clientAllowList != null) {
                controller = this.config;
                ArrayList<String> packageAllowList = (ArrayList<String>) controller.deeplinkingApps;
                contains = packageAllowList.contains(packageName);
            }
        }

        return contains;
    }

    /**
     * With one match, that match is returned. With several, the first whose package passes
     * isSystemPackage wins, else the first in list order: [user app, system app] gives the system
     * app, and [user app A, user app B] gives A. Null or empty gives null.
     */
    public final ResolveInfo pickResolveInfo(List<ResolveInfo> list) {
        if (list != null && !list.isEmpty()) {
            if (list.size() > 1) {
                Iterator<ResolveInfo> it = list.iterator();

                while(it.hasNext()) {
                    ResolveInfo info = (ResolveInfo)it.next();
                    if (this.isSystemPackage(info)) {
                        return info;
                    }
                }
            }

            return (ResolveInfo)list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns route's result codes: 3 after a permitted broadcast is sent, and 2 when no receiver
     * is found or the receiver is not permitted.
     */
    public final int broadcastToReceiver(Context context, Intent intent) {
        ResolveInfo resolveInfo = this.findBroadcastReceiver(context, intent);
        if (resolveInfo != null && this.isLaunchPermitted(intent, resolveInfo)) {
            Uri uri = intent.getData();
            String interactionLabel = "OpenURL";
            Pattern pattern = Pattern.compile("^package://(.*)/(.*)/presentations/(.*)\\.tpl$");
            Matcher matcher = pattern.matcher(String.valueOf(uri));
            if (matcher.find()) {
                String presentationName = matcher.group(3).split("/")[0];
                String pluginId = matcher.group(1);
                String templateScriptId = matcher.group(2);
                // skip(0) and limit(5) keep all five parts, which are then joined with dots.
                interactionLabel = (String) Stream.of(this.packageName, "OpenURL", pluginId, templateScriptId, presentationName).skip(0L).limit(Math.max(0, 5L))
                        .collect(Collectors.joining("."));
            } else {
                // With no match, the label stays just "OpenURL".
                Log.w("g", "Incomplete UPL Interaction Label created for Uri: " + uri);
            }

            intent.putExtra("interaction_label", interactionLabel);
            // onResultIntent expects this same value back in the result intent's
            // "interaction_start_time" extra to find the pending request.
            intent.putExtra("interaction_start_time", this.interactionStartTime);
            intent.putExtra("local_rendering_source_app", context.getApplicationInfo().packageName);
            // Makes the broadcast explicit to the resolved receiver.
            setComponentFrom(intent, resolveInfo);
            context.sendBroadcast(intent);
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Completes a request parked by route. A missing start time defaults to -1, which no
     * currentTimeMillis key equals, and unknown keys are ignored without logging.
     */
    public final void onResultIntent(Intent intent) {
        long interactionStartTime = intent.getLongExtra("interaction_start_time", -1L);
        if (!this.pendingResults.containsKey(interactionStartTime)) {
        } else {
            String result = intent.getStringExtra("local_rendering_result_code");
            // A matching intent without a result code leaves the request pending, so a later
            // result intent can still complete it.
            if (result == null) {
                Log.e("g", "Result intent does not contain local_rendering_result_code. Can not handle result");
            } else {
                OpenUrlRequest request = (OpenUrlRequest)this.pendingResults.remove(interactionStartTime);
                // Only "SUCCESS", in any letter case, counts as success; any other code reports
                // failure.
                this.notifyResult(result.equalsIgnoreCase("SUCCESS"), request.callback, request.listener);
            }
        }
    }

    public final ResolveInfo findBroadcastReceiver(Context context, Intent targetIntent) {
        PackageManager pm = context.getPackageManager();
        // All three lookups use the same query flag and the same choice rule from pickResolveInfo.
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(targetIntent, 65536);
        return this.pickResolveInfo(resolveInfos);
    }

    public final ResolveInfo findActivity(Context context, Intent targetIntent) {
        if (targetIntent == null) {
            throw new IllegalArgumentException("targetIntent is marked non-null but is null");
        } else {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(targetIntent, 65536);
            return this.pickResolveInfo(resolveInfos);
        }
    }

    public final ResolveInfo findService(Context context, Intent targetIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(targetIntent, 65536);
        return this.pickResolveInfo(resolveInfos);
    }

    /**
     * Calls the result callback first. Then, when a telemetry callback is given, it counts success
     * or failure against that callback's custom-scheme metric. That callback must be an
     * OpenUrlMetrics, otherwise the cast throws ClassCastException.
     */
    public final void notifyResult(boolean success, DelegatingCallback callback, OpenUrlCallback2 interactionLabelCallback) {
        callback.onResult(success);
        if (interactionLabelCallback != null) {
            OpenUrlMetrics metrics = (OpenUrlMetrics)interactionLabelCallback;
            int metricType = metrics.customSchemeMetricId;
            ITelemetryProvider metricsService = metrics.metricsService;
            if (success) {
                metricsService.incrementCount(metricType);
            } else {
                metricsService.fail(metricType);
            }
        }

    }
}
