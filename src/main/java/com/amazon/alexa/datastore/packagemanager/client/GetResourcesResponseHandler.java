package com.amazon.alexa.datastore.packagemanager.client;

import android.util.Log;

import com.amazon.alexa.datastore.client.utils.metrics.MetricsConstants;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsManager;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetResourcesCallback;
import com.amazon.alexa.datastore.packagemanager.model.PackageResource;

import java.util.concurrent.ConcurrentHashMap;

import ipc.IpcError;

import amazon.speech.simclient.directive.SimClientUtils;

import minerva.MetricEvent;

import timing.LatencyCalculator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class collects the responses to the individual requests of a get-resources call and
 * reports the combined result to the {@link GetResourcesCallback}. The callback receives a failure
 * for the first failed request, or a success once every request has succeeded. Once all requests
 * have completed and at least one of them has failed, the resources received so far are closed.
 */
final class GetResourcesResponseHandler {

    private static final String TAG = GetResourcesResponseHandler.class.getName();

    private final GetResourcesCallback mGetResourcesCallback;
    private final int mTotalResourcesRequested;
    private final int mRequestTraceId;
    private final long mRequestStartTime;
    private final AtomicInteger mRequestsSucceeded = new AtomicInteger(0);
    private final AtomicInteger mRequestsFailed = new AtomicInteger(0);
    /**
     * Keyed by request index, expected to run from 0 to mTotalResourcesRequested - 1.
     * buildSuccessResponse reads the entries back in that order.
     */
    private final Map<Integer, PackageResource> mResourceIndexToResponseMap =
            new ConcurrentHashMap<>();
    private final MetricsManager mMetricsManager;

    /**
     * Zero requests means neither callback can fire, because both are reached only from
     * handleSuccess or handleFailure after a counter is incremented.
     */
    public GetResourcesResponseHandler(
            int totalResourcesRequested,
            MetricsManager metricsManager,
            GetResourcesCallback getResourceCallback,
            int requestTraceId,
            long requestStartTime) {
        this.mTotalResourcesRequested = totalResourcesRequested;
        this.mMetricsManager = metricsManager;
        this.mGetResourcesCallback = getResourceCallback;
        this.mRequestTraceId = requestTraceId;
        this.mRequestStartTime = requestStartTime;
    }

    /**
     * Adds resource with given index to the Map
     *
     * @param resourceIndex Index of the resource
     * @param resource Resource
     */
    private void addResource(int resourceIndex, PackageResource resource) {
        mResourceIndexToResponseMap.put(resourceIndex, resource);
    }

    /**
     * Checks if all the request have been processed or not.
     *
     * @return {@code true} is all requests have been processed {@code false} otherwise
     */
    private boolean areAllRequestsCompleted() {
        // A call is complete once every request has reported, whatever the mix. With 3 requests, 2
        // successes and 1 failure complete it.
        return (mRequestsSucceeded.get() + mRequestsFailed.get()) == mTotalResourcesRequested;
    }

    /**
     * Builds the response to pass to the {@link GetResourcesCallback} callback.
     *
     * @return the {@link PackageResource}s ordered by their request index.
     */
    private List<PackageResource> buildSuccessResponse() {
        List<PackageResource> response = new ArrayList<>();

        for (int i = 0; i < mTotalResourcesRequested; i++) {
            // An index that never arrived adds null at that position. Duplicate callbackIds
            // overwrite one another and leave such a gap.
            response.add(mResourceIndexToResponseMap.get(i));
        }

        return response;
    }

    /** Closes any open resources. */
    private void closeOpenResources() {

        for (PackageResource resource : mResourceIndexToResponseMap.values()) {
            try {
                // Closes the stream returned by openStream. A resource that already succeeded is
                // released here because its caller never receives it after a failure.
                resource.openStream().close();
                Log.i(TAG, "Successfully closed the resource with URI: " + resource.uri);
            } catch (IOException ioException) {
                Log.e(TAG, "Error while closing the open resource: " + resource.uri, ioException);
            }
        }
    }

    /** Increments and returns the current failure counter. */
    private int incrementAndGetFailureCount() {
        return mRequestsFailed.incrementAndGet();
    }

    /** Increments and returns the current success counter. */
    private int incrementAndGetSuccessCount() {
        return mRequestsSucceeded.incrementAndGet();
    }

    /**
     * Handles the error response received from the service. Fails only if atleast one of the
     * requests have failed.
     *
     * @param errorCode error code to pass to the callback.
     * @param errorMessage error message to pass to the callback.
     */
    public void handleFailure(int errorCode, String errorMessage) {
        int failureCount = incrementAndGetFailureCount();

        // Resources are closed only after the last response. Successes that arrive after an
        // earlier failure are still stored, and they are closed here or in handleSuccess.
        if (areAllRequestsCompleted()) {
            closeOpenResources();
        }

        // Only invoke the callback once for first failure response.
        if (failureCount == 1) {
            IpcError errorInfo = new IpcError(errorCode, errorMessage);
            MetricEvent event = mMetricsManager.createPrimaryEvent();
            event.addString("DS_Ingress", "PackageManagerClient");
            event.addLong(
                    LatencyCalculator.elapsedSince(mRequestStartTime),
                    "DSPM_Client_GetResourcesAPI_Latency");
            event.addLong(
                    MetricsConstants.FAILURE,
                    "DSPM_Client_GetResourcesAPI_Success");
            event.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(errorInfo.errorCode));
            mMetricsManager.recordEvent(event);
            SimClientUtils.logError("GetResources call failed due to: ", errorMessage, TAG);
            mGetResourcesCallback.onFailure(errorInfo, mRequestTraceId);
        }
    }

    /**
     * Handles the success response received from the service for individual requests. Succeeds only
     * if all the requests have passed.
     *
     * @param callbackId Index to identify the resource associated with the request.
     * @param setResourceResponse Resource corresponding to the index/callbackId.
     */
    public void handleSuccess(int callbackId, PackageResource setResourceResponse) {
        addResource(callbackId, setResourceResponse);

        int successCount = incrementAndGetSuccessCount();

        // Covers the case where the final response is a success that follows an earlier failure.
        // Without it those resources would stay open.
        if (areAllRequestsCompleted() && mRequestsFailed.get() > 0) {
            closeOpenResources();
        }

        // Only invoke the callback once for last success response.
        if (successCount == mTotalResourcesRequested) {
            MetricEvent event = mMetricsManager.createPrimaryEvent();
            event.addString("DS_Ingress", "PackageManagerClient");
            event.addLong(
                    LatencyCalculator.elapsedSince(mRequestStartTime),
                    "DSPM_Client_GetResourcesAPI_Latency");
            event.addLong(
                    MetricsConstants.SUCCESS,
                    "DSPM_Client_GetResourcesAPI_Success");
            mMetricsManager.recordEvent(event);
            Log.i(TAG, "GetResources call succeeded for traceId: " + mRequestTraceId);
            mGetResourcesCallback.onSuccess(buildSuccessResponse(), mRequestTraceId);
        }
    }
}
