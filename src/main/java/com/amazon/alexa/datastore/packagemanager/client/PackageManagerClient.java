package com.amazon.alexa.datastore.packagemanager.client;

import config.ConfigBuilder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.J_2;

import com.amazon.alexa.datastore.client.utils.metrics.DisabledFlagProvider;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsConfig;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsConstants;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsContext;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsManager;
import com.amazon.alexa.datastore.client.utils.metrics.NullAccessTokenProvider;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.ApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.DisconnectCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetManifestCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetResourceCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetResourcesCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetStateCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.IsInstalledCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.PackageManagerConnectionCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.PackageManagerFailureCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.StateListener;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.UnsubscribeResultCallback;
import com.amazon.alexa.datastore.packagemanager.client.utils.PackageManagerClientUtils;
import com.amazon.alexa.datastore.packagemanager.model.PackageUri;
import com.amazon.alexa.datastore.packagemanager.model.ViewportProperties;
import com.amazon.alexa.datastore.packagemanager.model.java.FeatureFlags;
import com.amazon.alexa.datastore.packagemanager.model.java.GetApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.model.java.GetResourceCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.GetStateCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageManager2;
import com.amazon.alexa.datastore.packagemanager.model.java.ParcelValue;
import com.amazon.alexa.datastore.packagemanager.model.java.StateListener2;
import com.amazon.alexa.datastore.packagemanager.model.java.UnsubscribeResultCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.ConnectionListener;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.Strictness;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;

import amazon.speech.simclient.directive.SimClientUtils;

import prewarm.PreWarmTask;
import aria.AriaHolder;
import timing.LatencyCalculator;
import ipc.IpcError;
import minerva.MetricEvent;
import state.PackageState;
import policy.UsageMetricsPolicy;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client SDK to interact with the DataStore Service
 */
public class PackageManagerClient {
    /**
     * Package name of the data store application.
     */
    public static final String DS_PACKAGE_NAME = "com.amazon.alexa.datastore.app";

    /**
     * Resource key under which the manifest of a package is requested.
     */
    public static final String MANIFEST_KEY = "manifest";

    /**
     * Class name of the package manager service in the data store application.
     */
    public static final String PM_SERVICE_NAME = "com.amazon.alexa.datastore.packagemanager.service.PackageManagerService";

    /**
     * TAG for the PackageManagerClient
     */
    private static final String TAG = PackageManagerClient.class.getCanonicalName();

    // Id used for the DatastorePackageManagerClient metrics.
    public static final String METRIC_GROUP_ID = "ft13y0ni";
    public static final String METRIC_SCHEMA_ID = "z752/2/02330470";
    public static final int SAMPLING_RATE = 100;

    private static final String EMPTY_STRING = "";

    private static final String INSTALLED = "INSTALLED";

    /**
     * Error codes used here: 1 for binder failures, 2 for invalid arguments, 6 for an absent
     * service. Code 6 is also used for unexpected exceptions in
     * getApplicablePresentationDefinitions.
     */
    private static final IpcError IPC_BINDER_ERROR = new IpcError(1, "Operation " +
            "failed " + "over IPC binder", null);

    private static final IpcError PM_SERVICE_ABSENT_ERROR = new IpcError(6,
            "Package" + " Manager service not present", null);

    private static final IpcError INVALID_ARGUMENT_ERROR = new IpcError(2,
            "Error " + "while parsing packageURI", null);

    private AtomicInteger mTraceId;

    private final Context mContext;
    private final MetricsManager mMetricsManager;

    private final String mClientId;

    /**
     * These two maps are kept in step. The first maps a trace id to the service subscription id
     * and URI, and the second maps a URI string back to that trace id.
     */
    private final Map<Integer, SubscriptionData> mTraceIdToSubscriptionDataMap;
    private final Map<String, Integer> mPackageUriToTraceIdMap;

    private PackageManager2 mPackageManager;
    private PackageManagerServiceClient mServiceClient;

    // Callback wrapper for wrapping the AIDL callback.
    private CallbackWrapper mCallbackWrapper;

    private DisconnectCallback mDisconnectCallback;

    private PackageManagerClient(Context context, PackageManagerServiceClient packageManagerServiceClient,
                                 MetricsManager metricsManager) {
        // The counter starts at 0 and incrementAndGet is used, so the first id is 1. Ids stay
        // positive until the int wraps, so they don't clash with the -1 failure id.
        this.mTraceId = new AtomicInteger(0);
        this.mContext = context;
        this.mServiceClient = packageManagerServiceClient;
        this.mClientId = PackageManagerClientUtils.getClientID(context);

        // The service instance is read once, at construction. Clients are built only in onConnect,
        // after the bind completes.
        this.mPackageManager = packageManagerServiceClient.getPackageManagerServiceInstance();
        this.mMetricsManager = metricsManager;

        this.mCallbackWrapper = new CallbackWrapper();

        mTraceIdToSubscriptionDataMap = new HashMap<>();
        mPackageUriToTraceIdMap = new HashMap<>();
    }

    /**
     * Public API used to acquire an instance of the {@link PackageManagerClient}. This method acquires an instance of
     * the {@link PackageManagerClient}  asynchronously, and returns the result via the given callback.
     *
     * @param context            A reference to the context of the calling application
     * @param connectionCallback The callback which has to be invoked to add the result of this function call
     */
    public static void connect(Context context,
                               PackageManagerConnectionCallback connectionCallback) {
        if (context == null) {
            // A null context is reported through the callback, so this check runs before the
            // callback null check.
            PackageManagerClientUtils.sendInvalidArgsError("Context object cannot be null or empty", connectionCallback);
            return;
        }

        if (connectionCallback == null) {
            Log.e(TAG, "connectionCallback cannot be null.");
            return;
        }
        PreWarmTask task = new PreWarmTask(context);
        task.execute();

        connect(context, connectionCallback, new PackageManagerServiceClient(), new MetricsManager(context));
    }

    /**
     * Method to bind to the PackageManagerService. This method uses function injection to inject the {@link PackageManagerServiceClient}, to
     * make it easier for unit tests.
     * On failure the callback receives either the IPC binder error or, when the package manager service is absent
     * on the device, the service absent error.
     */
    private static void bindAndConnectToService(PackageManagerConnectionCallback connectionCallback,
                                                final Context context,
                                                final PackageManagerServiceClient serviceClient,
                                                final MetricsManager metricsManager) {
        final long startTime = System.nanoTime();
        // One primary event is made per connect attempt. Each outcome adds a latency and a success
        // or failure metric, then records it once.
        final MetricEvent metricEvent = metricsManager.createPrimaryEvent();
        metricEvent.addString("DS_Ingress", "PackageManagerClient");

        ConnectionListener connectionListener = new ConnectionListener() {
            PackageManagerClient client;

            @Override
            public void onConnect() {
                client = new PackageManagerClient(context, serviceClient, metricsManager);
                metricEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_ConnectAPI_Latency");
                metricEvent.addLong(MetricsConstants.SUCCESS, "DSPM_Client_ConnectAPI_Success");
                metricsManager.recordEvent(metricEvent);
                Log.i(TAG, "IPC connection successful");
                connectionCallback.onConnect(client);
            }

            @Override
            public void onFailure(String errMessage) {
                SimClientUtils.logError("Connect call failed with error : ", errMessage, TAG);
                // A failure after onConnect has already built a client is a lost connection, so it
                // goes to that client's disconnect callback. Only a failure before any connection
                // reaches the connection callback.
                if (client != null) {
                    PackageManagerClient.invokeDisconnectCallback(client);
                } else {
                    metricEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_ConnectAPI_Latency");
                    metricEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_ConnectAPI_Success");
                    metricsManager.recordEvent(metricEvent);
                    connectionCallback.onFailure(getIpcBinderError());
                }
            }
        };

        // True means the outcome arrives later through the listener. False is handled here,
        // synchronously.
        if (!serviceClient.bindService(context, connectionListener)) {
            String clientId = PackageManagerClientUtils.getClientID(context);
            SimClientUtils.logError("Unable to bind to package manager service for client: ", clientId, TAG);
            boolean packageManagerServicePresent = false;
            // Scanning the services declared by the data store package tells an absent service
            // apart from a bind that failed for another reason. Any exception, including a missing
            // package or a null services array, leaves the flag false and so yields the service
            // absent error.
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(PackageManagerClient.DS_PACKAGE_NAME,
                        PackageManager.GET_SERVICES);
                for (ServiceInfo serviceInfo : packageInfo.services) {
                    if (PackageManagerClient.PM_SERVICE_NAME.equals(serviceInfo.name)) {
                        packageManagerServicePresent = true;
                        Log.i(TAG, "Package Manager Service present");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in getting datastore services", e);
            }
            metricEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_ConnectAPI_Latency");
            metricEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_ConnectAPI_Success");
            metricsManager.recordEvent(metricEvent);

            if (!packageManagerServicePresent) {
                Log.wtf(TAG, "Connect call failed because package manager service is not present on device, " +
                        "client id: " + clientId);
                connectionCallback.onFailure(PM_SERVICE_ABSENT_ERROR);
            } else {
                connectionCallback.onFailure(getIpcBinderError());
            }
        }
    }

    /**
     * Method to check if the packageURI object is valid/ not.
     */
    private boolean validatePackageURI(PackageUri packageUri, PackageManagerFailureCallback failureCallback,
                                       int traceId) {
        // Checks run in order, and only the first problem is reported. When this returns false,
        // the callback has already received the invalid-arguments error.
        String errMessage = null;

        if (PackageManagerClientUtils.isNullOrEmpty(packageUri)) {
            errMessage = "Package URI object cannot be null or empty/invalid.";
        } else if (PackageManagerClientUtils.isNullOrEmpty(packageUri.packageName)) {
            errMessage = "Authority cannot be null or empty. Invalid packageURI object received.";
        } else if (PackageManagerClientUtils.isNullOrEmpty(packageUri.resourceName)) {
            errMessage = "Package id cannot be null or empty. Invalid packageURI object received.";
        }

        if (errMessage != null) {
            Log.e(TAG, errMessage);
            PackageManagerClientUtils.sendInvalidArgsError(errMessage, failureCallback, traceId);
            return false;
        }

        return true;
    }

    /**
     * Disconnects from the DataStorePackageManager service.
     * It disconnects the client from the service, clears all the in-memory data.
     * Also invokes the disconnect callback.
     * Records the disconnect event in the metrics.
     */
    public void disconnect() {
        final long startTime = System.nanoTime();
        // A second disconnect returns here because the fields below are cleared, so the disconnect
        // metric is recorded once.
        if (mServiceClient == null) {
            return;
        }

        Log.i(TAG, "Disconnecting from the DataStorePackageManager service");

        mServiceClient.unbindService();

        // The callback is cleared right after it runs, so a later disconnect does not fire it
        // again. From here on every request method fails with the IPC binder error, because
        // mPackageManager is null.
        callDisconnectCallback();
        mPackageManager = null;
        mServiceClient = null;
        mDisconnectCallback = null;

        MetricEvent metricEvent = mMetricsManager.createSecondaryEvent();
        metricEvent.addString("DS_Ingress", "PackageManagerClient");
        metricEvent.addLong(MetricsConstants.SUCCESS, "DSPM_Client_DisconnectAPI_Success");
        metricEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_DisconnectAPI_Latency");
        mMetricsManager.recordEvent(metricEvent);
    }

    private void callDisconnectCallback() {
        if (mDisconnectCallback != null) {
            mDisconnectCallback.onDisconnect();
        }
    }

    private static void invokeDisconnectCallback(PackageManagerClient client) {
        client.callDisconnectCallback();
    }

    private static IpcError getIpcBinderError() {
        return IPC_BINDER_ERROR;
    }


    private void routePresentationDefinitionsRequest(String packageUri, Map<String, Object> viewportMap,
                                                     boolean shouldMatchCurrentSkill,
                                                     GetApplicablePresentationDefinitionsCallback callback) throws RemoteException {
        // The flag picks the wire format. The Neo based service reads JSON text, written with the
        // shared serializer's settings; the Java based one reads the raw map in a ParcelValue.
        if (FeatureFlags.enabled) {
            // The viewport map is sent as JSON text
            Gson mapper = AriaHolder.serializer;
            StringBuilder builder = new StringBuilder();
            try {
                JsonWriter writer = mapper.newJsonWriter(Streams.writerForAppendable(builder));
                writer.setStrictness(Strictness.LEGACY_STRICT);
                writer.setHtmlSafe(false);
                // A null map is written as a JSON null rather than skipped, so the JSON branch
                // always sends a JSON document.
                if (viewportMap == null) {
                    mapper.toJson(JsonNull.INSTANCE, writer);
                } else {
                    mapper.toJson(viewportMap, viewportMap.getClass(), writer);
                }
            } catch (IOException e) {
                // The IOException is rethrown wrapped, and the caller's generic catch reports it
                // as an error with code 6.
                throw new JsonIOException(e);
            }
            String jsonViewportMap = builder.toString();
            this.mPackageManager.getApplicablePresentationDefinitions(packageUri, this.mClientId, jsonViewportMap,
                    shouldMatchCurrentSkill, callback);
        } else {
            ParcelValue parcelValue = new ParcelValue(viewportMap);

            this.mPackageManager.getApplicablePresentationDefinitionsFromParcel(packageUri, this.mClientId,
                    parcelValue, shouldMatchCurrentSkill, callback);
        }
    }

    /**
     * Asynchronous API used to get a list of available presentation definitions based on the ViewportProperties.
     *
     * @param packageUri                                PackageUri identifying the package
     * @param viewportProperties                        Viewport properties sent along with the request
     * @param shouldMatchCurrentSkill                   Flag forwarded to the service
     * @param applicablePresentationDefinitionsCallback Callback to invoke with the result
     * @return the traceId of this call
     */
    public int getApplicablePresentationDefinitions(PackageUri packageUri,
                                                    ViewportProperties viewportProperties, boolean shouldMatchCurrentSkill,
                                                    final ApplicablePresentationDefinitionsCallback applicablePresentationDefinitionsCallback) {
        final long startTime = System.nanoTime();
        // The id is drawn before any check, so even calls rejected below consume one and return
        // it.
        int traceId = mTraceId.incrementAndGet();

        if (applicablePresentationDefinitionsCallback == null) {
            Log.e(TAG, "Invalid argument error. 'applicablePresentationDefinitionsCallback' cannot be null.");
            return traceId;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            applicablePresentationDefinitionsCallback.onFailure(IPC_BINDER_ERROR, traceId);
            return traceId;
        }

        if (!validatePackageURI(packageUri, applicablePresentationDefinitionsCallback, traceId)) {
            return traceId;
        }

        try {
            GetApplicablePresentationDefinitionsCallback iApplicablePresentationDefinitionCallback =
                    getCallbackWrapper()
                            .getIApplicablePresentationDefinitionsCallback(applicablePresentationDefinitionsCallback,
                                    traceId, startTime, mMetricsManager);
            // A null viewportProperties makes toMap throw a NullPointerException. The generic
            // catch below reports it as code 6 with the exception message.
            routePresentationDefinitionsRequest(packageUri.toString(), viewportProperties.toMap(), shouldMatchCurrentSkill, iApplicablePresentationDefinitionCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occurred while trying to get Applicable Presentation Definitions", e);
            applicablePresentationDefinitionsCallback.onFailure(IPC_BINDER_ERROR, traceId);
        } catch (Exception e) {
            String errMsg = "Exception while trying to get Applicable Presentation Definitions : " + e.getMessage();
            Log.e(TAG, errMsg, e);
            applicablePresentationDefinitionsCallback.onFailure(new IpcError(6, errMsg,
                    null), traceId);
        }
        return traceId;
    }

    /**
     * This is for getting a handle on the callback wrapper rather than directly calling the constructor.
     */
    @VisibleForTesting
    public CallbackWrapper getCallbackWrapper() {
        return mCallbackWrapper;
    }

    /**
     * Asynchronous API to get the manifest of a specific package in the Data Store.
     *
     * @param packageUri            - PackageUri to determine the package and the resource path
     * @param getManifestCallback - Callback to invoke to return the manifest of the package.
     */
    public void getManifest(final PackageUri packageUri, GetManifestCallback getManifestCallback) {

        final long startTime = System.nanoTime();

        if (getManifestCallback == null) {
            Log.e(TAG, "Invalid argument error. 'getManifestCallback' cannot be null.");
            return;
        }

        // The id is drawn after the callback check, so a null callback consumes no trace id.
        int traceId = mTraceId.incrementAndGet();

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            getManifestCallback.onFailure(IPC_BINDER_ERROR, traceId);
            return;
        }

        if (!validatePackageURI(packageUri, getManifestCallback, traceId)) {
            return;
        }

        try {
            com.amazon.alexa.datastore.packagemanager.model.java.GetResourceCallback2 iGetManifestCallback =
                    getCallbackWrapper().getIGetManifestCallback(getManifestCallback,
                            traceId, startTime, mMetricsManager);
            // The manifest is fetched as an ordinary resource under the fixed key "manifest", and
            // packageUri.path is not used.
            mPackageManager.getResource(packageUri.packageName, packageUri
                    .resourceName, MANIFEST_KEY, mClientId, iGetManifestCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occurred while trying to get manifest", e);
            getManifestCallback.onFailure(IPC_BINDER_ERROR, traceId);
        }
    }

    /**
     * Asynchronous API to get the resource associated with a packageURI - package name and path to resource.
     *
     * @param packageUri             - PackageUri to determine the package and the resource path
     * @param getResourceCallback - Callback to invoke to return the requested resource.
     */
    public int getResource(final PackageUri packageUri, GetResourceCallback getResourceCallback) {

        final long startTime = System.nanoTime();
        final int traceId = mTraceId.incrementAndGet();

        if (getResourceCallback == null) {
            Log.e(TAG, "getResourceCallback cannot be null.");
            return traceId;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            getResourceCallback.onFailure(IPC_BINDER_ERROR, traceId);
            return traceId;
        }

        if (!validatePackageURI(packageUri, getResourceCallback, traceId)) {
            return traceId;
        }

        GetResourceCallback2 iGetResourceCallback = mCallbackWrapper.getIGetResourceCallback
                (getResourceCallback, mMetricsManager, startTime, traceId);
        try {
            mPackageManager.getResource(packageUri.packageName, packageUri.resourceName,
                    packageUri.path, mClientId, iGetResourceCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occurred while fetching the resource", e);
            getResourceCallback.onFailure(IPC_BINDER_ERROR, traceId);
        }
        return traceId;
    }

    /**
     * Asynchronous API to get the resources associated with a packageURI - package name and list of resource path as input.
     *
     * @param packageUri             - PackageUri to determine the package and the resource path
     * @param filePathList             - List of path to resource,
     * @param getResourcesCallback - Callback to invoke to return the requested resources.
     */

    public int getResources(final PackageUri packageUri, java.util.List<String> filePathList,
                            final GetResourcesCallback getResourcesCallback) {
        final long startTime = System.nanoTime();
        final int traceId = mTraceId.incrementAndGet();

        if (getResourcesCallback == null) {
            Log.e(TAG, "Invalid argument error. 'getResourcesCallback' cannot be null.");
            return traceId;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            getResourcesCallback.onFailure(IPC_BINDER_ERROR, traceId);
            return traceId;
        }

        // A null or empty path list becomes a single empty path, so exactly one request is made
        // and the response handler expects one result.
        if (PackageManagerClientUtils.isNullOrEmpty(filePathList)) {
            filePathList = new ArrayList<>();
            filePathList.add(EMPTY_STRING);
        }

        if (!validatePackageURI(packageUri, getResourcesCallback, traceId)) {
            return traceId;
        }

        // All URIs are built before any request is sent, so one invalid path ends the call with no
        // service requests made.
        ArrayList<PackageUri> packageURIList = new ArrayList<>();
        for (String path : filePathList) {
            PackageUri pUri = PackageUri.build(packageUri.packageName, packageUri.resourceName, path);
            if (pUri == null) {
                PackageManagerClientUtils.sendInvalidArgsError("Invalid resource path received : " + path,
                        getResourcesCallback, traceId);
                return traceId;
            }

            packageURIList.add(pUri);
        }

        // The handler is sized to the number of requests, and each callback below is tagged with
        // its index i in packageURIList.
        GetResourcesResponseHandler getResourcesResponseHandler = new GetResourcesResponseHandler
                (packageURIList.size(), mMetricsManager, getResourcesCallback, traceId, startTime);

        for (int i = 0; i < packageURIList.size(); i++) {
            PackageUri pUri = packageURIList.get(i);
            GetResourceCallback2 iGetResourceCallbackForGetResourcesAPI = mCallbackWrapper
                    .getIGetResourceCallbackForGetResourcesAPI(getResourcesResponseHandler, i);
            try {
                // A RemoteException on one path counts as that path's failure in the response
                // handler, which reports the first failure only.
                mPackageManager.getResource(pUri.packageName, pUri.resourceName, pUri.path,
                        mClientId, iGetResourceCallbackForGetResourcesAPI);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception occurred while fetching resources", e);
                getResourcesResponseHandler.handleFailure(IPC_BINDER_ERROR.errorCode, IPC_BINDER_ERROR.errorMessage);
            }
        }
        return traceId;
    }

    /**
     * Asynchronous API to get the package state for a packageUri in the Data Store.
     *
     * @param packageUri       - A packageUri representing the states to be fetched.
     * @param stateInfoCallback - Callback to inform if call was successful and the requested package state
     */
    public int getState(final PackageUri packageUri, GetStateCallback stateInfoCallback) {

        final long startTime = System.nanoTime();
        final int traceId = mTraceId.incrementAndGet();

        if (stateInfoCallback == null) {
            Log.e(TAG, "Invalid argument error. 'getStateCallback' cannot be null.");
            return traceId;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            stateInfoCallback.onFailure(IPC_BINDER_ERROR, traceId);
            return traceId;
        }

        if (!validatePackageURI(packageUri, stateInfoCallback, traceId)) {
            return traceId;
        }

        GetStateCallback2 iStateCallback = getCallbackWrapper().getIGetStateCallback(stateInfoCallback,
                mMetricsManager, startTime, traceId);

        try {
            mPackageManager.getState(mClientId, packageUri.toString(), iStateCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occurred while fetching the state", e);
            stateInfoCallback.onFailure(IPC_BINDER_ERROR, traceId);
        }
        return traceId;
    }

    /**
     * Verifies whether the client is still connected to the DataStorePackageManager Service
     *
     * @return returns true if the client is connected to the service, else it returns false.
     */
    public boolean isConnected() {
        // Needs both a client object and a live binding. After disconnect this is always false.
        return (mServiceClient != null && mServiceClient.isServiceConnected());
    }

    /**
     * Utility/ convenience API to check if a package is installed in the DataStore or not.
     *
     * @param packageUri 	   A packageUri representing the package to be fetched.
     * @param isInstalledCallback The Callback to inform the clients if the package is installed/ not
     */
    public int isInstalled(final PackageUri packageUri,
                           final IsInstalledCallback isInstalledCallback) {
        final int traceId = mTraceId.incrementAndGet();

        if (isInstalledCallback == null) {
            Log.e(TAG, "Invalid argument error. 'isInstalledCallback' cannot be null.");
            return traceId;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            isInstalledCallback.onFailure(IPC_BINDER_ERROR, traceId);
            return traceId;
        }

        // The returned id is the one getState draws, not the one drawn above. Example: with the
        // counter at 4, this method takes 5 and getState takes 6, and 6 is returned and passed to
        // the callbacks. 5 is returned only on the early exits above.
        return getState(packageUri, new GetStateCallback() {
            @Override
            public void onSuccess(PackageState state, int traceId) {
                String stateString;
                try {
                    stateString = state.toString();
                } catch (Exception ex) {
                    Log.e(TAG, "Error occurred while getting the state ", ex);
                    stateString = EMPTY_STRING;
                }

                // Only the exact state text "INSTALLED" counts as installed. A state whose
                // toString throws becomes the empty string and so reports false.
                isInstalledCallback.onSuccess(INSTALLED.equals(stateString), traceId);
            }

            @Override
            public void onFailure(IpcError error, int traceId) {
                Log.e(TAG, "Some error occurred while fetching " +
                        "the " + "package state " + error.errorMessage);
                // When J_2.a(4, error.errorCode) holds, the failure is reported as success with false,
                // meaning not installed. Every other error is passed on unchanged.
                if (J_2.a(4, error.errorCode)) {
                    isInstalledCallback.onSuccess(false, traceId);
                } else {
                    isInstalledCallback.onFailure(error, traceId);
                }
            }
        });
    }

    /**
     * API for clients to register for disconnect. Only one disconnect callback is registered from a client.
     *
     * @param disconnectCallback the DisconnectCallback to inform the client whenever there is a disconnect
     */
    public void onDisconnect(DisconnectCallback disconnectCallback) {
        mDisconnectCallback = disconnectCallback;
    }

    /**
     * API used to subscribe to the DataStore Service with the given {@link PackageUri}. The request is invoked
     * asynchronously and the result is given via the {@link StateListener} callbacks.
     *
     * @param packageUri A packageUri representing the package to be fetched.
     * @param stateListener - The StateListener from which the result payload will be sent
     * @return Returns a traceId used to track this API call, or -1 on failure. If a subscription to the
     * packageUri already exists, its traceId is returned.
     */
    public int subscribe(PackageUri packageUri, StateListener stateListener) {

        final long startTime = System.nanoTime();
        if (stateListener == null) {
            Log.e(TAG, "Invalid argument error. 'stateListener' cannot be null.");
            return FAILURE_SUBSCRIPTION_ID;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            stateListener.onFailure(IPC_BINDER_ERROR, FAILURE_SUBSCRIPTION_ID);
            return FAILURE_SUBSCRIPTION_ID;
        }
        // The id is drawn only after the null checks, so a null listener or an unbound client
        // returns -1 without consuming a trace id.
        int traceId = mTraceId.incrementAndGet();

        if (validatePackageURI(packageUri, stateListener, traceId)) {
            StateListener2 iStateListener = mCallbackWrapper.getIStateListener(stateListener, mMetricsManager,
                    startTime, traceId);
            // The lookup key is the URI string. A second subscribe to the same URI makes no
            // service call and returns the trace id of the first subscription.
            if (mPackageUriToTraceIdMap.containsKey(packageUri.toString())) {
                int existingTraceID = mPackageUriToTraceIdMap.get(packageUri.toString());
                String.format("Subscription already exists to this packageURI. " +
                        "Existing Subscription ID is %d", SubscriptionData.subscriptionIdOf(mTraceIdToSubscriptionDataMap.get
                        (existingTraceID)));
                return existingTraceID;
            }
            try {
                int clientSubscriptionID = mPackageManager.subscribe(mClientId, packageUri.toString(), iStateListener);

                String.format("Client Subscription Id for subscribe is %d", clientSubscriptionID);
                // Only a service id other than -1 is recorded. Both maps are filled together so
                // unsubscribe can remove both entries from the trace id alone.
                if (clientSubscriptionID != FAILURE_SUBSCRIPTION_ID) {
                    mTraceIdToSubscriptionDataMap.put(traceId, new SubscriptionData(clientSubscriptionID, packageUri
                            .toString()));
                    mPackageUriToTraceIdMap.put(packageUri.toString(), traceId);
                    MetricEvent metricEvent = mMetricsManager.createSecondaryEvent();
                    metricEvent.addString("DS_Ingress", "PackageManagerClient");
                    metricEvent.addLong(MetricsConstants.SUCCESS, "DSPM_Client_SubscribeAPI_Success");
                    metricEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_SubscribeAPI_Latency");
                    mMetricsManager.recordEvent(metricEvent);
                } else {
                    return FAILURE_SUBSCRIPTION_ID;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception occurred while trying to subscribe", e);
                stateListener.onFailure(IPC_BINDER_ERROR, traceId);
                return FAILURE_SUBSCRIPTION_ID;
            }
        } else {
            return FAILURE_SUBSCRIPTION_ID;
        }
        return traceId;
    }

    /**
     * Asynchronous API used to unsubscribe from the DataStore Service with the given traceId. The request is invoked
     * asynchronously and the result is given via the {@link UnsubscribeResultCallback} callbacks.
     *
     * @param subscriptionId - The traceId identifying the package state subscription to be unregistered
     * @param unsubscribeResultCallback  - The {@link UnsubscribeResultCallback} from which the request result will be sent
     */
    public void unsubscribe(int subscriptionId, final UnsubscribeResultCallback unsubscribeResultCallback) {
        long startTime = System.nanoTime();
        if (unsubscribeResultCallback == null) {
            Log.e(TAG, "Invalid argument error. 'callback' cannot be null.");
            return;
        }

        if (this.mPackageManager == null) {
            Log.e(TAG, "DataStorePackageManager not initialized. mPackageManager is null.");
            unsubscribeResultCallback.onFailure(IPC_BINDER_ERROR, subscriptionId);
            return;
        }

        UnsubscribeResultCallback2 iUnsubscribeCallback = mCallbackWrapper.getIUnsubscribeCallback(unsubscribeResultCallback,
                mMetricsManager, startTime, subscriptionId);
        try {
            // subscriptionId is the trace id that subscribe returned, not the service's id. The
            // stored data maps it back to the service id and to the URI key.
            SubscriptionData subscriptionDataToBeRemoved = mTraceIdToSubscriptionDataMap.remove(subscriptionId);
            if (subscriptionDataToBeRemoved != null) {
                String.format("Unsubscribing for Client Subscription Id : %d",
                        SubscriptionData.subscriptionIdOf(subscriptionDataToBeRemoved));
                mPackageUriToTraceIdMap.remove(SubscriptionData.packageUriOf(subscriptionDataToBeRemoved));
                mPackageManager.unsubscribe(mClientId, SubscriptionData.subscriptionIdOf(subscriptionDataToBeRemoved),
                        iUnsubscribeCallback);
            } else {
                // An unknown id makes no service call and gets the invalid-arguments error.
                PackageManagerClientUtils.sendInvalidArgsError("Provided invalid subscriptionId : " + subscriptionId,
                        unsubscribeResultCallback, subscriptionId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception occurred while trying to unsubscribe", e);
            unsubscribeResultCallback.onFailure(IPC_BINDER_ERROR, subscriptionId);
        }
    }

    /**
     * This contains internal data needed to keep track of the subscriptions.
     */
    public static class SubscriptionData {
        private final int mSubscriptionId;
        private final String mPackageURI;

        private SubscriptionData(int subscriptionId, String packageURI) {
            this.mSubscriptionId = subscriptionId;
            this.mPackageURI = packageURI;
        }

        private int getSubscriptionId() {
            return mSubscriptionId;
        }

        private String getPackageURI() {
            return mPackageURI;
        }

        static int subscriptionIdOf(SubscriptionData subscriptionData) {
            return subscriptionData.getSubscriptionId();
        }

        static String packageUriOf(SubscriptionData subscriptionData) {
            return subscriptionData.getPackageURI();
        }
    }


    @VisibleForTesting
    public static void connect(Context context,
                               final PackageManagerConnectionCallback connectionCallback,
                               PackageManagerServiceClient packageManagerServiceClient,
                               final MetricsManager metricsManager) {
        // Set up the metrics context before binding
        MetricsContext metricsContext = new MetricsContext();
        // Metrics are configured from the MetricsManager's own context, not the context argument.
        // They must be set up before binding, because every connect outcome records an event.
        Context appContext = metricsManager.context;
        Objects.requireNonNull(appContext);
        metricsManager.metricsContext = metricsContext;
        ConfigBuilder configBuilder = ConfigBuilder.forContext(appContext);
        configBuilder.region = "us-east-1";
        configBuilder.deviceName = Build.DEVICE;
        configBuilder.accessTokenProvider = new NullAccessTokenProvider();
        configBuilder.flagProvider = new DisabledFlagProvider();
        // Upload is on when the secure setting is missing, since the default is 1. Any value other
        // than 1 turns it off.
        boolean uploadEnabled = Settings.Secure.getInt(appContext.getContentResolver(),
                "USAGE_METRICS_UPLOAD_ENABLED", 1) == 1;
        configBuilder.usagePolicy = new UsageMetricsPolicy(uploadEnabled);
        metricsContext.recorder = configBuilder.build();
        MetricsConfig metricsConfig = new MetricsConfig();
        metricsConfig.context = appContext;
        metricsContext.config = metricsConfig;
        bindAndConnectToService(connectionCallback, context, packageManagerServiceClient, metricsManager);
    }

    // API Constants
    private static final int FAILURE_SUBSCRIPTION_ID = -1;
}
