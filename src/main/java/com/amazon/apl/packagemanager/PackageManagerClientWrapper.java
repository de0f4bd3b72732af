/*
 * Keeps one connection to the package manager client and reads APL documents through it, blocking
 * the caller until a reply arrives or a short timeout passes. Connecting is asynchronous.
 * connectToDataStorePackageMgr sets the shared state to CONNECTING, and success stores the client
 * and drains the queue of registered callbacks. A failure or a later disconnect hands control to
 * scheduleRetryOrFail, which reconnects on the main looper with doubling delays before giving up.
 * The connection state and the callback queue live in mPackageManagerConnectedInfo, whose monitor
 * guards both. getResource needs a connected client; it either reads a .tpl path directly or first
 * asks for the presentation definitions that suit this device's viewport and then reads the first
 * one.
 */
package com.amazon.apl.packagemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.amazon.alexa.datastore.packagemanager.client.PackageManagerClient;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.ApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.DisconnectCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetResourceCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.PackageManagerConnectionCallback;
import com.amazon.alexa.datastore.packagemanager.model.PackageDescriptor;
import com.amazon.alexa.datastore.packagemanager.model.PackageResource;
import com.amazon.alexa.datastore.packagemanager.model.PackageResourceStream;
import com.amazon.alexa.datastore.packagemanager.model.PackageUri;
import com.amazon.alexa.datastore.packagemanager.model.ViewportProperties;
import com.amazon.apl.R;
import com.amazon.apl.handler.IRequestHandlerMetrics;

import amazon.speech.simclient.directive.SimClientUtils;

import ipc.IpcError;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps the PackageManagerClient of the Data Store Package Manager (DSPM).
 *
 * Fetches resources from the Data Store PackageManager and reconnects with
 * a backoff when the connection fails or drops.
 */
@SuppressLint("LongLogTag")
public class PackageManagerClientWrapper {
    /**
     * Paths ending in this suffix, compared case-insensitively, are read directly without asking
     * for applicable presentation definitions.
     */
    private static final String TPL_EXTENSION = ".tpl";
    private static final String TAG = PackageManagerClientWrapper.class.getSimpleName();
    /**
     * Label placed on the viewport properties sent with each presentation-definition query.
     */
    private static final String DEFAULT_APPLIES_TO_LOCATION = "DEFAULT";
    /**
     * Maximum time getResource waits on its latch; it covers the definition query and the chained
     * read together, since both share one latch.
     */
    private static final int DSPM_RESPONSE_TIMEOUT_MS = 1500;

    /**
     * Field keys for package manager values.
     */
    public static final String PACKAGE_MANAGER_FIELD_DATA_SOURCE = "datasource";
    public static final String PACKAGE_MANAGER_FIELD_EXTENSIONS = "extensions";
    public static final String PACKAGE_MANAGER_FIELD_GRANTED_EXTENSIONS = "granted";

    /**
     * Field key for auto initialized extension values.
     */
    public static final String PACKAGE_MANAGER_FIELD_AUTO_INITIALIZED_EXTENSIONS = "autoInitialized";

    /**
     * Number of delayed reconnects before failure is reported; with INITIAL_BACKOFF_MS doubling
     * per attempt the delays are 500, 1000 and 2000 ms.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final long INITIAL_BACKOFF_MS = 500;

    /**
     * Index of the next reconnect attempt; reset to zero by a successful connect or a disconnect,
     * and left past MAX_RETRY_COUNT after retries run out.
     */
    private final AtomicInteger mRetryCount = new AtomicInteger(0);
    /**
     * Posts reconnect attempts to the main thread; a successful connect removes any that are still
     * pending.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a reconnect is scheduled but not yet started; together with mRetryCount it keeps
     * a second failure report from scheduling a duplicate retry.
     */
    private final AtomicBoolean mRetryInProgress = new AtomicBoolean(false);

    private final Context mContext;

    /**
     * Null until the first connect succeeds and again after a disconnect; getResource reports
     * ERROR_NOT_CONNECTED while it is null.
     */
    private PackageManagerClient mPackageManagerClient;

    private IRequestHandlerMetrics mMetricsService;

    /**
     * Holds the connection state and the callback queue; its monitor is the lock for both.
     */
    PackageManagerConnectedInfo mPackageManagerConnectedInfo = new PackageManagerConnectedInfo();

    /**
     * Starts connecting immediately; the outcome arrives later through callbacks, so callers wait
     * for it by registering a PackageManagerClientConnectionCallback.
     */
    public PackageManagerClientWrapper(
            @NonNull Context context, @NonNull IRequestHandlerMetrics metricsService) {
        mContext = context;
        connectToDataStorePackageMgr();
        setMetricsService(metricsService);
    }

    /**
     * Uses the supplied client and does not connect, so the state stays UNCONNECTED and a later
     * callback registration starts a real connect.
     */
    @VisibleForTesting
    public PackageManagerClientWrapper(PackageManagerClient packageManagerClient, IRequestHandlerMetrics metricsService,
        Context context) {
        mPackageManagerClient =packageManagerClient;
        setMetricsService(metricsService);
        mContext = context;
    }

    private void setMetricsService(IRequestHandlerMetrics metricsService) {
        mMetricsService = metricsService;
    }

    /**
     * Success records the time elapsed since connectionStartTime and bumps the connection count;
     * failure records only a failure, so callers pass 0 as the start time there. Nothing is logged
     * without a metrics service.
     */
    private void logDSPMConnectionMetric(long connectionStartTime, boolean success) {
        if (mMetricsService != null) {
            if (success) {
                mMetricsService.recordDSPMConnectionMetric(
                        SystemClock.elapsedRealtime() - connectionStartTime);
                mMetricsService.incrementDSPMConnectionCount();
            } else {
                mMetricsService.dspmConnectionFailure();
            }
        }
    }

    /**
     * Same pattern as logDSPMConnectionMetric, applied to the presentation-definition query.
     */
    private void logDSPMGetApplicablePresentationsMetric(
            long getApplicablePresentationsStartTime, boolean success) {
        if (mMetricsService != null) {
            if (success) {
                mMetricsService.recordDSPMGetApplicablePresentationsMetric(
                        SystemClock.elapsedRealtime() - getApplicablePresentationsStartTime);
                mMetricsService.incrementDSPMGetApplicablePresentationsCount();
            } else {
                mMetricsService.dspmGetApplicablePresentationsFailure();
            }
        }
    }

    /**
     * Same pattern, applied to resource reads; the time is measured from whatever start value the
     * caller supplies.
     */
    private void logDSPMResourceReadMetric(long resourceReadStartTime, boolean success) {
        if (mMetricsService != null) {
            if (success) {
                mMetricsService.recordDSPMResourceReadMetric(
                        SystemClock.elapsedRealtime() - resourceReadStartTime);
                mMetricsService.incrementDSPMResourceReadCount();
            } else {
                mMetricsService.dspmResourceReadFailure();
            }
        }
    }

    /**
     * Marks the state CONNECTING under the lock so that registrations made meanwhile only queue,
     * then starts an asynchronous connect whose callbacks drive the rest.
     */
    public void connectToDataStorePackageMgr() {
        synchronized (mPackageManagerConnectedInfo) {
            mPackageManagerConnectedInfo.connectionState = PackageMgrConnectionState.CONNECTING;
        }
        // Captured before the connect call so the success metric covers the full connection time.
        final long dspmConnectionStartTime = SystemClock.elapsedRealtime();
        PackageManagerClient.connect(mContext, new PackageManagerConnectionCallback() {
            @Override
            public void onConnect(PackageManagerClient client) {
                logDSPMConnectionMetric(dspmConnectionStartTime, true);
                Log.i(TAG, "Successfully connected to DataStore PackageManager");
                mPackageManagerClient = client;

                // Drops any pending retry and resets the backoff so the next failure starts again
                // at 500 ms.
                mRetryHandler.removeCallbacksAndMessages(null);
                mRetryInProgress.set(false);
                mRetryCount.set(0);

                // Registered on every new client so that a later drop starts a fresh reconnect
                // sequence.
                registerDisconnectCallback(client);

                // The state change and the draining share one lock with registration, so a
                // concurrent registration either sees CONNECTED or has its callback drained here;
                // the callbacks run while the lock is held.
                synchronized (mPackageManagerConnectedInfo) {
                    mPackageManagerConnectedInfo.connectionState = PackageMgrConnectionState.CONNECTED;
                    invokePackageManagerClientConnectionCallback(true);
                }
            }

            @Override
            public void onFailure(IpcError ipcError) {
                String errorMessage = "Failed to establish IPC connection due to errorCode: "
                        + SimClientUtils.getErrorCodeName(ipcError.errorCode)
                        + " errorMsg:" + ipcError.errorMessage;
                Log.e(TAG, errorMessage);
                // The start time is not used on failure, so 0 is passed.
                logDSPMConnectionMetric(0, false);
                scheduleRetryOrFail();
            }
        });
    }

    /**
     * On a drop the client is cleared first so new getResource calls fail fast with
     * ERROR_NOT_CONNECTED; queued callbacks are not notified here and wait for the reconnect
     * outcome.
     */
    private void registerDisconnectCallback(PackageManagerClient client) {
        client.onDisconnect(new DisconnectCallback() {
            @Override
            public void onDisconnect() {
                Log.w(TAG, "DSPM service disconnected unexpectedly");
                mPackageManagerClient = null;
                synchronized (mPackageManagerConnectedInfo) {
                    mPackageManagerConnectedInfo.connectionState = PackageMgrConnectionState.UNCONNECTED;
                }
                // Resetting both values lets scheduleRetryOrFail pass its guard and begin again at
                // the first attempt with a 500 ms delay.
                mRetryInProgress.set(false);
                mRetryCount.set(0);
                scheduleRetryOrFail();
            }
        });
    }

    /**
     * Schedules the next reconnect with exponential backoff, or, after MAX_RETRY_COUNT attempts,
     * marks the connection UNCONNECTED and notifies each queued callback of failure. Traced from a
     * first failure: index 0 waits 500 ms, index 1 waits 1000 ms, index 2 waits 2000 ms, and index
     * 3 reaches the exhausted branch.
     */
    private void scheduleRetryOrFail() {
        // Returns early when a retry is already pending; the first call of a sequence passes
        // because the count is still zero.
        if (mRetryInProgress.get() && mRetryCount.get() > 0) {
            return;
        }

        mRetryInProgress.set(true);

        // The count is bumped on the exhausted path too, so after exhaustion any later failure
        // lands there directly until a connect or disconnect resets it.
        int currentRetry = mRetryCount.getAndIncrement();
        if (currentRetry < MAX_RETRY_COUNT) {
            // The shift doubles the delay per attempt: index 2 gives 500 * 4 = 2000 ms.
            long delay = INITIAL_BACKOFF_MS * (1L << currentRetry);
            Log.i(TAG, String.format("Scheduling DSPM reconnection attempt %d/%d in %dms",
                    currentRetry + 1, MAX_RETRY_COUNT, delay));

            mRetryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before connecting so that a failure of this attempt can pass the
                    // guard and schedule the next one.
                    mRetryInProgress.set(false);
                    connectToDataStorePackageMgr();
                }
            }, delay);
        } else {
            Log.e(TAG, "All DSPM reconnection attempts exhausted");
            mRetryInProgress.set(false);
            if (mMetricsService != null) {
                mMetricsService.dspmReconnectionRetryExhausted();
            }
            // Queued callbacks receive onFailure while the lock is held.
            synchronized (mPackageManagerConnectedInfo) {
                mPackageManagerConnectedInfo.connectionState = PackageMgrConnectionState.UNCONNECTED;
                invokePackageManagerClientConnectionCallback(false);
            }
        }
    }

    /**
     * Removes the query parameters from the url.
     *
     * If url doesn't have query parameters, return the url itself.
     */
    private String stripQueryParameters(@NonNull final String url) {
        // Cuts at the first '?', so "a/b?x=1&y=2" becomes "a/b"; only the stripped form is parsed.
        int indexOfQP = url.indexOf('?');
        if (indexOfQP != -1) {
            return url.substring(0, indexOfQP);
        } else {
            return url;
        }
    }

    @VisibleForTesting
    public String getScreenShape() {
        // Reads a boolean resource, so the shape follows the resource configuration of the running
        // device.
        boolean isRound = mContext.getResources().getBoolean(R.bool.isRound);
        return ScreenShape.fromValue(isRound);
    }

    /**
     * Gathers display density, mode name, shape name, width in dp and pixels, height in dp and
     * pixels, and the DEFAULT label, then passes them to ViewportProperties in that order; the
     * PackageDescriptor only carries the values on the way.
     */
    @VisibleForTesting
    public ViewportProperties getAppliesToParams() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        Configuration configuration = mContext.getResources().getConfiguration();

        PackageDescriptor appliesTo = new PackageDescriptor();
        appliesTo.label = DEFAULT_APPLIES_TO_LOCATION;
        appliesTo.code = displayMetrics.densityDpi;
        appliesTo.message = getMode();
        appliesTo.detail = getScreenShape();
        appliesTo.count = configuration.screenWidthDp;
        appliesTo.size = displayMetrics.widthPixels;
        appliesTo.limit = configuration.screenHeightDp;
        Integer heightPixels = displayMetrics.heightPixels;

        return new ViewportProperties(appliesTo.code, appliesTo.message, appliesTo.detail,
              appliesTo.count, appliesTo.size, appliesTo.limit, heightPixels, appliesTo.label);
    }

    /**
     * Unknown integer codes fall back to HUB inside ViewportMode.fromValue.
     */
    @VisibleForTesting
    public String getMode() {
        final int type = mContext.getResources().getInteger(R.integer.mode);
        return ViewportMode.fromValue(type);
    }

    /**
     * Blocks until the resource has been read or the response timeout has passed.
     * The callbacks count down a latch so the caller waits for the sequential
     * getApplicablePresentationDefinitions and getResource calls.
     *
     * @param uri the apl uri.
     * @return The returned APL package.
     */
    @NonNull
    public GetResourceResult getResource(@NonNull String uri) {
        // A count of one is enough because each branch ends in exactly one countDown: the direct
        // read, a failed or empty definition query, or the chained read.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Default returned when no callback completes within the timeout: no resource and
        // ERROR_PACKAGE_READ.
        final GetResourceResult getResourceResult = new GetResourceResult(null, OperationResult.ERROR_PACKAGE_READ);

        final long startTime = SystemClock.elapsedRealtime();

        // Parsed before the connection check; a null from parse marks the URI as unusable.
        PackageUri packageUri = PackageUri.parse(stripQueryParameters(uri));
        if (mPackageManagerClient == null) {
            Log.e(TAG, "PackageManager not connected, can't load packages");
            return new GetResourceResult(null,OperationResult.ERROR_NOT_CONNECTED);
        } else if (packageUri == null) {
            return new GetResourceResult(null, OperationResult.ERROR_INVALID_PACKAGE_URI);
        }

        String path = packageUri.path;
        // Locale.ROOT keeps the lowercasing stable across device locales, so "DOC.TPL" also takes
        // the direct path.
        if (path != null && path.toLowerCase(Locale.ROOT).endsWith(TPL_EXTENSION)) {
            GetResourceCallback getResourceCallback = getGetResourceCallback(uri, countDownLatch, getResourceResult, startTime);
            mPackageManagerClient.getResource(packageUri, getResourceCallback);
        } else {
            // Other paths first need the definitions that suit this viewport; that callback then
            // reads the first match, using the same latch and result.
            PackageUri finalPackageUri = packageUri;
            ViewportProperties viewportProperties = getAppliesToParams();
            ApplicablePresentationDefinitionsCallback applicablePresentationDefinitionsCallback = getApplicablePresentationDefinitionsCallback(uri, countDownLatch, getResourceResult, startTime, finalPackageUri);
            mPackageManagerClient.getApplicablePresentationDefinitions(finalPackageUri, viewportProperties, false, applicablePresentationDefinitionsCallback);
        }

        try {
            // The boolean from await is ignored; on timeout the returned result holds the default
            // unless a callback has already written to it.
            countDownLatch.await(DSPM_RESPONSE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "CountDownLatch interrupted", e);
            // Restores the interrupt flag, then falls through to return the current result.
            Thread.currentThread().interrupt();
            logDSPMConnectionMetric(0, false);
        }
        return getResourceResult;
    }

    /**
     * Builds the callback that fills the shared result and counts the latch down; it is used
     * directly for .tpl paths and as the second step after the definition query.
     */
    @NonNull
    private GetResourceCallback getGetResourceCallback(@NonNull String uri, CountDownLatch countDownLatch, GetResourceResult getResourceResult, long startTime) {
        return new GetResourceCallback() {
            @Override
            public void onSuccess(PackageResource packageResource, int traceId) {
                try {
                    // Expects a stream resource; a different type, a null resource or a read error
                    // all map to ERROR_INVALID_PACKAGE_CONTENT, with the resource left null.
                    getResourceResult.setResource(((PackageResourceStream) packageResource).readText());
                    getResourceResult.setResultCode(OperationResult.SUCCESS);
                    logDSPMResourceReadMetric(startTime, true);
                } catch (IOException | ClassCastException | NullPointerException e) {
                    Log.e(TAG, "Error reading Document: ", e);
                    logDSPMResourceReadMetric(startTime, false);
                    getResourceResult.setResultCode(OperationResult.ERROR_INVALID_PACKAGE_CONTENT);
                }
                // Counted down only after the result is written, so the waiting thread sees the
                // final values.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(IpcError error, int traceId) {
                countDownLatch.countDown();
                Log.e(TAG, "Failed to get DSPM resource: " + uri + ". TraceId: " + traceId);
                logDSPMResourceReadMetric(startTime, false);
                getResourceResult.setResultCode(OperationResult.ERROR_PACKAGE_READ);
            }
        };
    }

    /**
     * Builds the first-step callback. Failure maps to ERROR_INVALID_PACKAGE_URI, a null or empty
     * list maps to ERROR_EMPTY_APPLICABLE_PRESENTATION_URIS, and a non-empty list continues to a
     * resource read without counting down yet.
     */
    @NonNull
    private ApplicablePresentationDefinitionsCallback getApplicablePresentationDefinitionsCallback(@NonNull String uri, CountDownLatch countDownLatch, GetResourceResult getResourceResult, long startTime, PackageUri packageUri) {
        return new ApplicablePresentationDefinitionsCallback() {
            @Override
            public void onFailure(IpcError error, int traceId) {
                Log.e(TAG, "Failed to get applicable presentation definitions: " + uri + ". TraceId: " + traceId);
                logDSPMGetApplicablePresentationsMetric(startTime, false);
                getResourceResult.setResultCode(OperationResult.ERROR_INVALID_PACKAGE_URI);
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(List<String> applicablePresentationDefinitions, int traceId) {
                if (applicablePresentationDefinitions == null || applicablePresentationDefinitions.isEmpty()) {
                    Log.e(TAG, "No applicable presentation definition found. TraceId : " + traceId);
                    logDSPMGetApplicablePresentationsMetric(startTime, false);
                    getResourceResult.setResultCode(OperationResult.ERROR_EMPTY_APPLICABLE_PRESENTATION_URIS);
                    countDownLatch.countDown();
                } else {
                    // A fresh start time makes the read metric measure only the second call, while
                    // the query metric keeps the original start.
                    final long getResourceStartTime = SystemClock.elapsedRealtime();
                    logDSPMGetApplicablePresentationsMetric(startTime, true);

                    // Only the first definition is used; the rest of the list is ignored.
                    String applicablePresentationUri = applicablePresentationDefinitions.get(0);
                    // The new URI keeps the request's package and resource names and adds the
                    // chosen definition.
                    PackageUri resourceUri = PackageUri.build(packageUri.packageName,
                            packageUri.resourceName,
                            applicablePresentationUri);

                    GetResourceCallback getResourceCallback = getGetResourceCallback(uri, countDownLatch, getResourceResult, getResourceStartTime);
                    // The chained callback counts down the same latch, so the caller is released
                    // only by this read or by the overall timeout.
                    mPackageManagerClient.getResource(resourceUri, getResourceCallback);
                }
            }
        };
    }

    /**
     * Queues the callback, then acts on the state: CONNECTED drains the queue at once, UNCONNECTED
     * starts a new connect, and CONNECTING leaves the callback queued for the pending result.
     */
    public void registerPackageManagerConnectionCallback(PackageManagerClientConnectionCallback packageManagerClientConnectionCallback
    ) {
        synchronized (mPackageManagerConnectedInfo) {
            mPackageManagerConnectedInfo.mConnectedCallbackQueue.add(packageManagerClientConnectionCallback);

            if (mPackageManagerConnectedInfo.connectionState == PackageMgrConnectionState.CONNECTED) {
                invokePackageManagerClientConnectionCallback(true);
            } else if (mPackageManagerConnectedInfo.connectionState == PackageMgrConnectionState.UNCONNECTED) {
                connectToDataStorePackageMgr();
            }
        }
    }

    /**
     * Empties the queue and calls each callback once with the given outcome; an empty queue does
     * nothing. Every caller holds the monitor of mPackageManagerConnectedInfo, so the callbacks
     * run under it.
     */
    private void invokePackageManagerClientConnectionCallback(boolean success) {
        if (!mPackageManagerConnectedInfo.mConnectedCallbackQueue.isEmpty()) {
            while (!mPackageManagerConnectedInfo.mConnectedCallbackQueue.isEmpty()) {
                PackageManagerClientConnectionCallback callback = mPackageManagerConnectedInfo.mConnectedCallbackQueue.poll();
                if (success){
                    callback.onConnect();
                } else {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Shared between the connection callbacks and registration; the private constructor limits
     * creation to the outer class.
     */
    public static class PackageManagerConnectedInfo {

        private final ConcurrentLinkedDeque<PackageManagerClientConnectionCallback> mConnectedCallbackQueue = new ConcurrentLinkedDeque<>();

        /**
         * Starts as UNCONNECTED, so the first registration on an object built without connecting
         * triggers a connect.
         */
        private PackageMgrConnectionState connectionState = PackageMgrConnectionState.UNCONNECTED;

        private PackageManagerConnectedInfo() {}
    }
}
