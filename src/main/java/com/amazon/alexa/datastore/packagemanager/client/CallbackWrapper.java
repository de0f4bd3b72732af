/*
 * Builds the IPC callback stubs the package manager client hands to the service, one factory per
 * API: applicable presentations, single resource, manifest, batched resources, state, unsubscribe
 * and state-change subscription. Each stub turns the raw reply (parcel values, file descriptors,
 * URI strings, error codes) into client-side types and calls the caller's callback with a trace
 * id. Most stubs then record a metric event carrying the latency since the request's start time
 * and a success flag. Several success paths hand the client callback to ThreadPoolHelper's
 * executor. Failure paths call the client and record the metric on the thread that delivered the
 * failure.
 */
package com.amazon.alexa.datastore.packagemanager.client;

import amazon.speech.simclient.directive.SimClientUtils;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.fragment.app.J_2;

import com.amazon.alexa.datastore.client.utils.metrics.MetricsConstants;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsManager;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.ApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetManifestCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetResourceCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.GetStateCallback;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.StateListener;
import com.amazon.alexa.datastore.packagemanager.client.callbacks.UnsubscribeResultCallback;
import com.amazon.alexa.datastore.packagemanager.client.utils.ThreadPoolHelper;
import com.amazon.alexa.datastore.packagemanager.model.PackageResourceStream;
import com.amazon.alexa.datastore.packagemanager.model.PackageManifestBase;
import com.amazon.alexa.datastore.packagemanager.model.PackageResource;
import com.amazon.alexa.datastore.packagemanager.model.PackageUri;
import com.amazon.alexa.datastore.packagemanager.model.java.GetApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.model.java.GetApplicablePresentationDefinitionsCallbackStub;
import com.amazon.alexa.datastore.packagemanager.model.java.GetResourceCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.GetResourceCallbackStub;
import com.amazon.alexa.datastore.packagemanager.model.java.GetStateCallbackStub;
import com.amazon.alexa.datastore.packagemanager.model.java.GetStateCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.ParcelValue;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageFile;
import com.amazon.alexa.datastore.packagemanager.model.java.StateListenerStub;
import com.amazon.alexa.datastore.packagemanager.model.java.StateListener2;
import com.amazon.alexa.datastore.packagemanager.model.java.UnsubscribeResultCallbackStub;
import com.amazon.alexa.datastore.packagemanager.model.java.UnsubscribeResultCallback2;

import ipc.IpcError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import manifests.ManifestParser;

import minerva.MetricEvent;

import state.PackageState;

import timing.LatencyCalculator;

class CallbackWrapper {

    /**
     * Canonical class name, used as the log tag by every log call in this class and its anonymous
     * stubs, and returned by getTag.
     */
    private static final String TAG = CallbackWrapper.class.getCanonicalName();

    private static final String PACKAGE_NOT_FOUND_ERROR_MESSAGE = "Package not found.";

    /**
     * Message placed in code-2 errors when a state-change notification carries a URI that
     * PackageUri.parse rejects.
     */
    private static final String PACKAGE_URI_ERROR = "Error while parsing packageURI";

    public CallbackWrapper() {}

    /**
     * Wraps the reply's file descriptor in an AutoCloseInputStream, which closes the descriptor
     * when the stream is closed. It pairs that stream with the package name. The caller owns the
     * returned resource and must close it to release the descriptor.
     */
    private PackageResource makeResourceObjectFromParcelableResource(final PackageFile parcelableResource) {
        final ParcelFileDescriptor parcelFileDescriptor = parcelableResource.descriptor;
        final ParcelFileDescriptor.AutoCloseInputStream receivedResourceInputStream =
                new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        return new PackageResourceStream(receivedResourceInputStream, parcelableResource.packageName);
    }

    /**
     * traceId and startTime come from the original request. The stub captures them so the client
     * callback can be matched to its request and the latency metric measures the full round trip.
     */
    public GetApplicablePresentationDefinitionsCallback getIApplicablePresentationDefinitionsCallback(
            final ApplicablePresentationDefinitionsCallback applicablePresentationDefinitionsCallback,
            final int traceId,
            final long startTime,
            final MetricsManager metricsManager) {
        return new GetApplicablePresentationDefinitionsCallbackStub() {
            @Override
            public void onSuccess(ParcelValue parcelValue) {
                Log.i(TAG, "Successfully received Applicable presentations");
                // The parcel value is cast straight to ArrayList and passed on without copying. A
                // null parcelValue or a value of another type throws here, before any client
                // callback or metric.
                final List applicablePresentations =
                        (ArrayList) parcelValue.value;
                // The client callback and the success metric run as one pool task, so client code
                // never runs on the thread that delivered the reply. The metric is recorded after
                // onSuccess returns, so the latency includes the client's own handling time.
                ThreadPoolHelper.executeTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                applicablePresentationDefinitionsCallback.onSuccess(
                                        applicablePresentations, traceId);
                                MetricEvent primaryEvent = metricsManager.createPrimaryEvent();
                                primaryEvent.addString("DS_Ingress", "PackageManagerClient");
                                primaryEvent.addLong(
                                        LatencyCalculator.elapsedSince(startTime), "DSPM_Client_GetApplicablePresentationDefinitionsAPI_Latency");
                                primaryEvent.addLong(MetricsConstants.SUCCESS, "DSPM_Client_GetApplicablePresentationDefinitionsAPI_Success");
                                metricsManager.recordEvent(primaryEvent);
                            }
                        });
            }

            /**
             * @param errorCode    The error code reported by the service.
             * @param errorMessage The error message associated with the error code passed.
             */
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Unlike the success path, the whole failure path runs on the delivering thread:
                // client callback first, then a FAILURE metric whose DS_Error_Type is the name
                // SimClientUtils gives the raw service code.
                Log.e(TAG, "Failed to get applicable presentations due to : " + errorMessage);
                final IpcError errorResponse =
                        new IpcError(errorCode, errorMessage);
                applicablePresentationDefinitionsCallback.onFailure(errorResponse, traceId);
                MetricEvent primaryEvent = metricsManager.createPrimaryEvent();
                primaryEvent.addString("DS_Ingress", "PackageManagerClient");
                primaryEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_GetApplicablePresentationDefinitionsAPI_Latency");
                primaryEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_GetApplicablePresentationDefinitionsAPI_Success");
                primaryEvent.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(errorResponse.errorCode));
                metricsManager.recordEvent(primaryEvent);
            }
        };
    }

    /**
     * Stub for the single-resource API. It turns the delivered file into a readable stream and
     * records primary-event metrics under the GetResourceAPI keys.
     */
    public GetResourceCallback2 getIGetResourceCallback(
            final GetResourceCallback getResourceCallback,
            MetricsManager metricsManager,
            long startTime,
            int traceId) {
        return new GetResourceCallbackStub() {
            /**
             * Invoked when a success response is received from packagemanager
             *
             * @param parcelableResource The parcelable resource object which holds the descriptor of the file
             */
            @Override
            public void onSuccess(final PackageFile parcelableResource) {
                Log.i(TAG, "Get resource API successfully returned a resource: " + parcelableResource.packageName);
                // The descriptor is wrapped before the hop to the pool, so the client gets a
                // stream ready to read. Closing that stream closes the descriptor.
                final ParcelFileDescriptor parcelFileDescriptor = parcelableResource.descriptor;
                final ParcelFileDescriptor.AutoCloseInputStream receivedResourceInputStream =
                        new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
                final PackageResource clientOutputResource =
                        new PackageResourceStream(receivedResourceInputStream, parcelableResource.packageName);
                // Client callback and metric run in the same pool task, in that order, so the
                // recorded latency covers the time spent in the client's onSuccess.
                ThreadPoolHelper.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        getResourceCallback.onSuccess(clientOutputResource, traceId);

                        MetricEvent primaryEvent = metricsManager.createPrimaryEvent();
                        primaryEvent.addString("DS_Ingress", "PackageManagerClient");
                        primaryEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_GetResourceAPI_Latency");
                        primaryEvent.addLong(MetricsConstants.SUCCESS, "DSPM_Client_GetResourceAPI_Success");
                        metricsManager.recordEvent(primaryEvent);
                    }
                });
            }

            /**
             * @param errorCode    The error code reported by the service.
             * @param errorMessage The error message associated with the error code passed.
             */
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.e(TAG, "Failed to get resource due to : " + errorMessage);
                // Map the reported code onto a known error code, falling back to 7 when none matches.
                int errorType = 7;
                // The first candidate whose SimClientUtils.validateCode value equals the reported code is
                // kept.
                for (int candidate : J_2.e(19)) {
                    if (SimClientUtils.validateCode(candidate) == errorCode) {
                        errorType = candidate;
                        break;
                    }
                }
                // The client still receives the raw reported code and message. Only the metric's
                // DS_Error_Type uses the mapped errorType.
                getResourceCallback.onFailure(new IpcError(errorCode, errorMessage), traceId);
                MetricEvent primaryEvent = metricsManager.createPrimaryEvent();
                primaryEvent.addString("DS_Ingress", "PackageManagerClient");
                primaryEvent.addLong(LatencyCalculator.elapsedSince(startTime), "DSPM_Client_GetResourceAPI_Latency");
                primaryEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_GetResourceAPI_Success");
                // Example: if the loop finds a candidate c with validateCode(c) equal to
                // errorCode, the name of c is recorded. If nothing matches, the name for 7 is
                // recorded.
                primaryEvent.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(errorType));
                metricsManager.recordEvent(primaryEvent);
            }
        };
    }

    /**
     * Manifest requests reuse the resource stub type because the service delivers the manifest as
     * a file. This stub parses that file into a PackageManifestBase before the client sees it. Its
     * metrics go on a secondary event rather than a primary one.
     */
    public GetResourceCallback2 getIGetManifestCallback(
            final com.amazon.alexa.datastore.packagemanager.client.callbacks.GetManifestCallback getManifestCallback,
            int traceId, long startTime, MetricsManager metricsManager) {

        return new GetResourceCallbackStub() {

            @Override
            public void onSuccess(PackageFile parcelableResource) {
                Log.i(TAG, "Successfully received manifest resource: " + parcelableResource.packageName);
                // The secondary event is created on the delivering thread and then filled and
                // recorded inside the pool task. After the task is handed off, only that task
                // touches the event.
                MetricEvent secondaryEvent = metricsManager.createSecondaryEvent();
                secondaryEvent.addString("DS_Ingress", "PackageManagerClient");
                final ParcelFileDescriptor.AutoCloseInputStream receivedResourceInputStream =
                        new ParcelFileDescriptor.AutoCloseInputStream(parcelableResource.descriptor);
                final PackageResourceStream resource =
                        new PackageResourceStream(receivedResourceInputStream, parcelableResource.packageName);
                ThreadPoolHelper.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        final PackageManifestBase packageManifest;
                        try {
                            // Reading the manifest text and parsing it both happen on the pool
                            // thread, so a large manifest does not hold up the thread that
                            // delivered the descriptor.
                            packageManifest = ManifestParser.parse(resource.readText());
                        } catch(IOException | RuntimeException ex) {
                            // RuntimeException also covers manifest content that cannot be parsed.
                            Log.e(TAG, "Unknown error occurred while reading manifest string", ex);
                            // Read and parse failures always get code 7 and a fixed message. The
                            // metric's error type is the literal UNKNOWN_ERROR rather than a name
                            // looked up from a code.
                            getManifestCallback.onFailure(new IpcError(7, "Unknown error occurred while reading manifest string"), traceId);
                            secondaryEvent.addLong(
                                    LatencyCalculator.elapsedSince(startTime),
                                    "DSPM_Client_GetManifestAPI_Latency");
                            secondaryEvent.addLong(MetricsConstants.FAILURE,
                                    "DSPM_Client_GetManifestAPI_Success");
                            secondaryEvent.addString("DS_Error_Type", "UNKNOWN_ERROR");
                            metricsManager.recordEvent(secondaryEvent);
                            // Returning here skips the success callback and metric, so each
                            // delivered manifest produces exactly one client callback and one
                            // recorded event.
                            return;
                        }
                        getManifestCallback.onSuccess(packageManifest, traceId);
                        secondaryEvent.addLong(
                                LatencyCalculator.elapsedSince(startTime),
                                "DSPM_Client_GetManifestAPI_Latency");
                        secondaryEvent.addLong(MetricsConstants.SUCCESS,
                                "DSPM_Client_GetManifestAPI_Success");
                        metricsManager.recordEvent(secondaryEvent);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failure reported by the service keeps the service's own code and message,
                // unlike the parse failure above, which always uses 7.
                Log.e(TAG, "Failed to get manifest due to : " + errorMessage);
                final IpcError error = new IpcError(errorCode, errorMessage);
                getManifestCallback.onFailure(error, traceId);
                MetricEvent secondaryEvent = metricsManager.createSecondaryEvent();
                secondaryEvent.addString("DS_Ingress", "PackageManagerClient");
                secondaryEvent.addLong(
                        LatencyCalculator.elapsedSince(startTime),
                        "DSPM_Client_GetManifestAPI_Latency");
                secondaryEvent.addLong(MetricsConstants.FAILURE,
                        "DSPM_Client_GetManifestAPI_Success");
                secondaryEvent.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(error.errorCode));
                metricsManager.recordEvent(secondaryEvent);
            }
        };
    }

    /**
     * Builds one stub per resource in a batched request. resourceIndex is the slot the response
     * handler fills on success. No latency or success metrics are recorded for these stubs.
     */
    public GetResourceCallback2 getIGetResourceCallbackForGetResourcesAPI(
            final GetResourcesResponseHandler responseHandler,
            final int resourceIndex) {
        return new GetResourceCallbackStub() {
            /**
             * @param errorCode    The error code reported by the service.
             * @param errorMessage The error message associated with the error code passed.
             */
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.e(TAG, errorMessage);
                // The failure is passed on without resourceIndex, directly on the delivering
                // thread, so the handler cannot tell from this call which resource failed.
                responseHandler.handleFailure(errorCode, errorMessage);
            }

            /**
             * Invoked when a success response is received from packagemanager
             *
             * @param parcelableResource The parcelable resource object which holds the descriptor of the file
             */
            @Override
            public void onSuccess(final PackageFile parcelableResource) {

                Log.i(TAG, "Received a resource : " + parcelableResource.packageName);
                // Uses the same descriptor-to-stream conversion as the private helper, reached
                // through the static bridge with the enclosing instance.
                final PackageResource clientOutputResource = toResourceObject(CallbackWrapper.this, parcelableResource);
                // Only the success hand-off goes through the pool. handleSuccess therefore runs on
                // a pool task, while handleFailure above runs on the delivering thread.
                ThreadPoolHelper.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.handleSuccess(resourceIndex, clientOutputResource);
                    }
                });
            }
        };
    }

    /**
     * Stub for the state API. It converts the parcelled state name into a PackageState and records
     * one primary event per reply, all on the delivering thread with no pool hop.
     */
    public GetStateCallback2 getIGetStateCallback(
            final GetStateCallback getStateCallback,
            MetricsManager metricsManager,
            long startTime,
            int traceId) {

        return new GetStateCallbackStub() {

            @Override
            public void onSuccess(ParcelValue parcelValue) {
                Log.i(TAG, "Get state API successfully returned a state");
                // metricResult starts as SUCCESS and either null case lowers it to FAILURE, so the
                // single metric at the end reflects whichever branch ran.
                long metricResult = MetricsConstants.SUCCESS;
                if (parcelValue != null) {
                    Object value = parcelValue.value;
                    if (value != null) {
                        // value has the state definitions
                        String packageStateName = (String) value;
                        // The string must match a PackageState constant name exactly. Otherwise
                        // valueOf throws IllegalArgumentException, which leaves this method before
                        // the client callback or the metric.
                        getStateCallback.onSuccess(PackageState.valueOf(packageStateName), traceId);
                    } else {
                        // value does not have string state definitions
                        Log.e(TAG,
                                "Error while fetching the value for Get state API call from Parcel");
                        metricResult = MetricsConstants.FAILURE;
                        // Both null cases report code 4, with a null third IpcError argument. The
                        // metric for them has no DS_Error_Type, unlike onFailure below.
                        getStateCallback.onFailure(
                                new IpcError(4,
                                        "Error while fetching the value for Get state API call from Parcel", null),
                                traceId
                        );
                    }
                } else {
                    // parcelValue was null
                    Log.e(TAG, "Get state API call returned a null value in Parcel");
                    metricResult = MetricsConstants.FAILURE;
                    getStateCallback.onFailure(
                            new IpcError(4, "Get state API call returned a null value in Parcel", null),
                                    traceId);
                }
                // For the null cases, the metric below is recorded after the client's onFailure.
                // For a valid state, it is recorded after the client's onSuccess.
                MetricEvent primaryEvent = metricsManager.createPrimaryEvent();
                primaryEvent.addString("DS_Ingress", "PackageManagerClient");
                primaryEvent.addLong(
                        LatencyCalculator.elapsedSince(startTime),
                        "DSPM_Client_GetStateAPI_Latency");
                primaryEvent.addLong(metricResult, "DSPM_Client_GetStateAPI_Success");
                metricsManager.recordEvent(primaryEvent);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The prefixed message is what both the log and the client's IpcError carry.
                errorMessage = "Error occurred while fetching the state: " + errorMessage;
                Log.e(TAG, errorMessage);
                // Because errorMessage was reassigned above, the log line and the client's
                // IpcError both carry the prefixed text, while the metric records only the code's
                // name.
                final IpcError error = new IpcError(errorCode, errorMessage);
                getStateCallback.onFailure(error, traceId);
                MetricEvent primaryEvent = metricsManager.createPrimaryEvent();
                primaryEvent.addString("DS_Ingress", "PackageManagerClient");
                primaryEvent.addLong(
                        LatencyCalculator.elapsedSince(startTime),
                        "DSPM_Client_GetStateAPI_Latency");
                primaryEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_GetStateAPI_Success");
                primaryEvent.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(error.errorCode));
                metricsManager.recordEvent(primaryEvent);
            }
        };
    }

    /**
     * Stub for the unsubscribe API. Success and failure fill the same secondary event and record
     * it under the UnsubscribeAPI keys.
     */
    public UnsubscribeResultCallback2 getIUnsubscribeCallback(
            final UnsubscribeResultCallback callback,
            final MetricsManager metricsManager,
            final long startTime,
            final int traceId) {
        // The event is built once, when the stub is created, not once per reply. onSuccess and
        // onFailure share it, so a second reply would fill and record the same event object again.
        final MetricEvent secondaryEvent = metricsManager.createSecondaryEvent();
        secondaryEvent.addString("DS_Ingress", "PackageManagerClient");

        return new UnsubscribeResultCallbackStub() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "UnsubscribeResultCallback onSuccess called");
                callback.onSuccess(traceId);
                // Latency is taken after callback.onSuccess returns, so it includes the client's
                // handling time.
                secondaryEvent.addLong(
                        LatencyCalculator.elapsedSince(startTime),
                        "DSPM_Client_UnsubscribeAPI_Latency");
                secondaryEvent.addLong(MetricsConstants.SUCCESS, "DSPM_Client_UnsubscribeAPI_Success");
                metricsManager.recordEvent(secondaryEvent);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // The prefixed message goes to both the log and the client's IpcError. The metric
                // records only the code's name.
                errorMessage = "Error occurred while unsubscribing: " + errorMessage;
                Log.e(TAG, errorMessage);
                IpcError error = new IpcError(errorCode, errorMessage);
                callback.onFailure(error, traceId);
                secondaryEvent.addLong(
                        LatencyCalculator.elapsedSince(startTime),
                        "DSPM_Client_UnsubscribeAPI_Latency");
                secondaryEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_UnsubscribeAPI_Success");
                secondaryEvent.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(error.errorCode));
                metricsManager.recordEvent(secondaryEvent);
            }
        };
    }

    /**
     * Subscription stub. Each of the four package notifications carries its own traceId parameter,
     * which shadows the captured one, so every notification and its parse error report the trace
     * id the service sent with it.
     */
    public StateListener2 getIStateListener(
            final StateListener stateListener,
            final MetricsManager metricsManager,
            final long startTime,
            final int traceId) {
        return new StateListenerStub() {

            @Override
            public void onInstallStart(String strPackageUri, int traceId) {
                // Package URI parse errors are reported with code 2. No metric is recorded
                // for these notifications.
                final PackageUri packageUri;
                try {
                    // Any exception from parsing, not only a format error, is turned into a code-2
                    // failure on the listener and the notification is dropped. No metric is
                    // recorded.
                    packageUri = PackageUri.parse(strPackageUri);
                } catch (Exception e) {
                    final IpcError errorResponse =
                            new IpcError(
                                            2, PACKAGE_URI_ERROR, null
                                            );
                    stateListener.onFailure(errorResponse, traceId);
                    return;
                }
                stateListener.onInstallStart(packageUri, traceId);
            }

            @Override
            public void onInstallSuccess(String strPackageUri, int traceId) {
                final PackageUri packageUri;
                try {
                    // Same parse-or-report pattern as onInstallStart. A bad URI never reaches
                    // onInstallSuccess.
                    packageUri = PackageUri.parse(strPackageUri);
                } catch (Exception e) {
                    final IpcError errorResponse =
                            new IpcError(
                                            2,
                                            PACKAGE_URI_ERROR,
                                            null
                                            );
                    stateListener.onFailure(errorResponse, traceId);
                    return;
                }
                stateListener.onInstallSuccess(packageUri, traceId);
            }

            @Override
            public void onInstallFailure(String strPackageUri, int traceId) {
                final PackageUri packageUri;
                // Same pattern again. A failed install and an unparsable URI both end at the
                // listener, but through different callbacks.
                try {
                    packageUri = PackageUri.parse(strPackageUri);
                } catch (Exception e) {
                    final IpcError errorResponse =
                            new IpcError(
                                            2, PACKAGE_URI_ERROR, null
                                            );
                    stateListener.onFailure(errorResponse, traceId);
                    return;
                }
                stateListener.onInstallFailure(packageUri, traceId);
            }

            @Override
            public void onRemoved(String strPackageUri, int traceId) {
                final PackageUri packageUri;
                try {
                    // Removal notifications follow the same rule: a parse failure goes to
                    // onFailure with code 2 and the notification's own trace id.
                    packageUri = PackageUri.parse(strPackageUri);
                } catch (Exception e) {
                    final IpcError errorResponse =
                            new IpcError(
                                            2, PACKAGE_URI_ERROR, null
                                            );
                    stateListener.onFailure(errorResponse, traceId);
                    return;
                }
                stateListener.onRemoved(packageUri, traceId);
            }

            // Subscription-level failures use the captured subscription traceId. They are the only
            // listener event here that records a metric, with latency measured from the subscribe
            // call's start time.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                errorMessage = "Error while getting notification: " + errorMessage;
                Log.e(TAG, errorMessage);
                final IpcError error = new IpcError(errorCode, errorMessage);
                stateListener.onFailure(error, traceId);
                MetricEvent secondaryEvent = metricsManager.createSecondaryEvent();
                secondaryEvent.addString("DS_Ingress", "PackageManagerClient");
                secondaryEvent.addLong(
                        LatencyCalculator.elapsedSince(startTime),
                        "DSPM_Client_SubscribeAPI_Latency");
                secondaryEvent.addLong(MetricsConstants.FAILURE, "DSPM_Client_SubscribeAPI_Success");
                secondaryEvent.addString("DS_Error_Type", SimClientUtils.getErrorCodeName(error.errorCode));
                metricsManager.recordEvent(secondaryEvent);
            }
        };
    }
    /**
     * Static bridge to the private conversion. The batched-resource stub calls it with
     * CallbackWrapper.this to reach the enclosing instance.
     */
    public static PackageResource toResourceObject(CallbackWrapper currentInstance, PackageFile parcelableResource) {
        return currentInstance.makeResourceObjectFromParcelableResource(parcelableResource);
    }

    /**
     * Exposes the shared log tag, which is the class's canonical name.
     */
    public static String getTag(){
        return TAG;
    }
}
