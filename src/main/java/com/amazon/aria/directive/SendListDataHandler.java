/*
 * Applies a send-list-data directive to the current document. It extracts the directive and checks
 * its presentation token or uri against the displayed document. It then asks the presenter's
 * view-host interactor to update the data source named by presentationName with the raw payload. A
 * counter named by metricName is incremented on every call. The counter is marked failed on
 * rejection, extraction failure, a missing payload or an exception, but not on a plain mismatch.
 * setMetricsService must run before handleDirective, because the service and the counter id are
 * used without a null check.
 */
package com.amazon.aria.directive;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.J_2;

import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.DataSourceUpdateCallback;
import com.amazon.aria.DocumentInteractor;
import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.utils.DirectiveUtils;

import java.util.Objects;

import org.json.JSONObject;

public abstract class SendListDataHandler extends DirectiveHandler {
    /** Tag for logging. */
    private static final String TAG = "SendListDataHandler";
    public final IntentSequencer intentSequencer;
    public final String metricName;
    /**
     * Zero until setMetricsService creates the counter.
     */
    public int metricId;
    /**
     * Data source name passed to updateDataSource2 for every matched directive.
     */
    public final String presentationName;

    public SendListDataHandler(
            final String directiveName,
            final String presentationName,
            final String metricName,
            final IntentSequencer intentSequencer) {
        super(directiveName);
        this.presentationName = presentationName;
        this.intentSequencer = intentSequencer;
        this.metricName = metricName;
    }

    @Override
    public final void setMetricsService(@NonNull final AbstractAriaMetrics metricsService) {
        // Unlike the base method, this one also registers the counter, so a second call replaces
        // metricId with whatever createMetricId returns.
        this.metricsService =
                Objects.requireNonNull(
                        metricsService, "metricsService is marked non-null but is null");

        this.metricId =
                metricsService.createMetricId("Aria", metricName, ITelemetryProvider.Type.COUNTER);
    }

    @Override
    public final boolean handleDirective(
            @Nullable final String token,
            @Nullable final String uri,
            @NonNull final Intent intent,
            final AriaPresenter presentationManager) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");

        metricsService.incrementCount(metricId);

        // Rejected only when both identifiers are missing. An empty token counts as missing.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(uri)) {
            metricsService.fail(metricId);
            Log.e(
                    TAG,
                    "Failed to update index list data. Token or presentationUri is null/Empty.");
            return false;
        }

        Directive directive;
        try {
            directive = DirectiveUtils.getDirectiveFromIntent(intent);
        } catch (DirectiveExtractionException e) {
            metricsService.fail(metricId);
            Log.wtf(TAG, "Exception occurred while extracting directive from intent.", e);
            return false;
        }

        // From here on, every outcome hands the directive to the IntentSequencer before returning:
        // applied, mismatched, missing its payload or unparsable.
        String payload = directive.getPayload();
        if (null == payload) {
            metricsService.fail(metricId);
            Log.e(TAG, "Failed to update index list data. Failed to extract payload from directive.");
            intentSequencer.onDirectiveReceived(directive);
            return false;
        }

        try {
            JSONObject jsonPayload = new JSONObject(payload);
            // A payload without presentationToken gives an empty string, which a null token never
            // matches.
            String sendListDataToken = jsonPayload.optString("presentationToken", "");

            boolean isTokenMatched = sendListDataToken.equals(token);
            boolean isUriMatched = false;

            if (!TextUtils.isEmpty(uri) && uri.equals(directive.getPresentationUri())) {
                isUriMatched = true;
            }

            if (isTokenMatched || isUriMatched) {
                String documentId = isTokenMatched ? token : uri;

                // A non-empty directive presentationUri replaces the matched id when J_2.a(1,
                // renderMode) holds, so, for example, a matched token gives way to that uri.
                if (!TextUtils.isEmpty(directive.getPresentationUri())
                        && J_2.a(1, presentationManager.renderMode)) {
                    documentId = directive.getPresentationUri();
                }

                String presentationName = this.presentationName;

                String intentId = intent.getStringExtra("intentId");
                Objects.requireNonNull(intentId, "intentId is marked non-null but is null");

                // Without an interactor no update is made, yet the directive still counts as
                // handled and the method returns true.
                final DocumentInteractor documentInteractor = presentationManager.viewHostInteractor;
                if (documentInteractor != null) {
                    Objects.requireNonNull(
                            documentId, "presentationUri is marked non-null but is null");
                    final DataSourceUpdateCallback callback =
                            new DataSourceUpdateCallback(presentationManager, intentId);
                    // The flag tells the interactor whether documentId was recorded as rendered, a
                    // set that EmbeddedWindowHandler fills for embedded documents. The callback
                    // carries the intent id.
                    documentInteractor.updateDataSource2(
                            presentationManager.documentPayload,
                            presentationName,
                            payload,
                            documentId,
                            presentationManager.renderedDocumentIds.contains(documentId),
                            callback);
                }

                intentSequencer.onDirectiveReceived(directive);
                return true;
            }

            // Logs both sides of the comparison, then falls through to the shared sequencer call
            // below.
            Log.e(
                    TAG,
                    "Either Token mismatched with current token "
                            + token
                            + " and received "
                            + sendListDataToken
                            + " or "
                            + "presentationUri mismatched with current uri "
                            + uri
                            + " and received "
                            + directive.getPresentationUri());
        } catch (Exception e) {
            // Malformed JSON or a failing update lands here and marks the counter failed.
            metricsService.fail(metricId);
            Log.e(TAG, "Failed to update index list data", e);
        }
        intentSequencer.onDirectiveReceived(directive);
        return false;
    }
}
