/*
 * Receives presentation broadcasts and passes each one to the session's handleIntent. The raw
 * action is classified case-insensitively as a render, local or deep-link document, or as none.
 * When a check on the document type holds and local rendering is disabled, it sends a
 * feature-disabled result, records a failure and stops. Otherwise the intent gets receipt-time,
 * trace-id, type and random id extras. Document intents are handled asynchronously through
 * goAsync, and the PendingResult is passed to the session. The returned RequestResult then chooses
 * which metric is recorded.
 */
package com.amazon.aria.receiver;

import app.latency.DecodeUtils;

import app.store.DeferredContextTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.J_2;

import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.payload.RequestResult;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.aria.localpresentation.LocalRenderingHelper;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.utils.DeferredWorkQueue;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.LogFormatter;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AriaBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AriaBroadcastReceiver";
    /**
     * A process-wide counter that gives each received broadcast a distinct suffix in its trace id.
     */
    public static final AtomicInteger sequence = new AtomicInteger();

    /**
     * PENDING records nothing, and SUCCESS records the launch-activity start at the time of this
     * call. Any other result takes the receiver-start time, finishes the session's pending results
     * and then takes the application-start time.
     */
    public static void reportRequestResult(RequestResult result) {
        long currentTime = SystemClock.elapsedRealtime();
        ApplicationComponent applicationComponent =
                (ApplicationComponent) AriaGlobals.INSTANCE.component;
        MetricsContext metricsManager = applicationComponent.getMetricReporter();
        if (result == RequestResult.PENDING) {
            return;
        }
        if (result == RequestResult.SUCCESS) {
            ((MetricsManager) metricsManager).recordStart(MetricEvent.LAUNCH_ACTIVITY, currentTime);
            return;
        }
        IntentSequencer csmSession = applicationComponent.getCsmSession();
        ((MetricsManager) metricsManager).takeStartTime(MetricEvent.BROADCAST_RECEIVER_START);
        csmSession.finishPendingResults();
        ((MetricsManager) applicationComponent.getMetricReporter()).takeStartTime(MetricEvent.APPLICATION_START);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Captured before any other work so the recorded receipt time reflects arrival.
        long currentTime = SystemClock.elapsedRealtime();
        if (context == null || intent == null) {
            Log.w(TAG, "Intent or context is null. Cannot process directive.");
            return;
        }
        // Control characters are stripped only for logging and the trace id, and a null action
        // becomes "". The trace id joins the cleaned action, a dash and the next sequence value,
        // for example "ACTION-7".
        String action = intent.getAction() == null ? "" : intent.getAction().replaceAll("[\\x00-\\x1F\\x7F]", "");
        String traceId = DecodeUtils.newConcat(action, "-").append(sequence.incrementAndGet()).toString();
        LogFormatter.logInfo(TAG, "onReceive", traceId, action);
        boolean async = false;
        RenderingComponent renderingComponent = AriaGlobals.INSTANCE.component;
        // Classification uses the unstripped action. VIEW counts as a deep-link document only when
        // its data URI passes the package check.
        String action2 = intent.getAction();
        // 0 = none, 1 = local document, 2 = render document, 3 = deep link document
        int documentType;
        if ("com.amazon.speech.Alexa.Presentation.APL_RenderDocument".equalsIgnoreCase(action2)) {
            documentType = 2;
        } else if ("com.amazon.aria.Alexa.Presentation.APL_LocalDocument".equalsIgnoreCase(action2)) {
            documentType = 1;
        } else if ("android.intent.action.VIEW".equalsIgnoreCase(action2) && DirectiveUtils.isValidPackageUri(intent.getData())) {
            documentType = 3;
        } else {
            documentType = 0;
        }
        if (J_2.a(3, documentType) && !((ApplicationComponent) renderingComponent).getSettingsStore().isLocalRenderingEnabled()) {
            String domainName = "Aria";
            Log.w(TAG, "Local rendering feature disabled. Not rendering document");
            // The failure is attributed to "Aria" unless the intent carries data, in which case
            // the package name taken from that data is used.
            if (!TextUtils.isEmpty(intent.getDataString())) {
                domainName = DirectiveUtils.getPackageNameFromUri(intent.getDataString());
            }
            OperationResult result = OperationResult.ERROR_FEATURE_DISABLED;
            LocalRenderingHelper.sendLocalRenderResult(context, intent, result);
            ((ApplicationComponent) renderingComponent)
                    .getCsmSession()
                    .recordLocalRenderingFailure(intent, result.getValue(), domainName);
            return;
        }
        ApplicationComponent applicationComponent = (ApplicationComponent) renderingComponent;
        IntentSequencer csmSession = applicationComponent.getCsmSession();
        MetricsContext metrics = applicationComponent.getMetricReporter();
        // These extras are added before the hand-off so that downstream handling sees the receipt
        // time, trace id, document type name and a fresh random intentId.
        intent.putExtra("ReceivedTimestamp", currentTime);
        intent.putExtra("TraceId", traceId);
        if (documentType != 0) {
            String str = "null";
            if (documentType == 2) {
                str = "RENDER_DOCUMENT";
            } else if (documentType == 1) {
                str = "LOCAL_DOCUMENT";
            } else if (documentType == 3) {
                str = "DEEPLINK_DOCUMENT";
            }
            intent.putExtra("RenderDocumentType", str);
        }
        intent.putExtra("intentId", UUID.randomUUID().toString());
        if (documentType != 0) {
            async = true;
        }
        BroadcastReceiver.PendingResult pendingResult = null;
        // Only document types run asynchronously; for other intents the pending result stays null.
        if (async) {
            // goAsync lets the broadcast outlive onReceive; the resulting PendingResult goes to
            // handleIntent, and reportRequestResult may later finish pending results.
            pendingResult = goAsync();
            ((MetricsManager) metrics).recordStart(MetricEvent.BROADCAST_RECEIVER_START, currentTime);
        } else if ("com.amazon.speech.Alexa.Presentation.APL_ProvideDocument".equalsIgnoreCase(intent.getAction())) {
            ((MetricsManager) metrics).recordStart(MetricEvent.BROADCAST_RECEIVER_START, currentTime);
        } else {
            ((MetricsManager) applicationComponent.getMetricReporter()).takeStartTime(MetricEvent.APPLICATION_START);
        }
        DeferredWorkQueue deferredWorkQueue = (DeferredWorkQueue) applicationComponent.deferredWorkProvider.get();
        // Queued before the intent is handled.
        deferredWorkQueue.queue.add(new DeferredContextTask(context, 2));
        RequestResult result2 = csmSession.handleIntent(intent, pendingResult);
        // The result only drives metrics for asynchronous document intents; for the rest it is
        // ignored.
        if (async) {
            reportRequestResult(result2);
        }
    }
}
