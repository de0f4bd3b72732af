/*
 * Base for handlers that answer embedded-document requests. Each subclass states in
 * matchesDocumentKey which keys it serves and handles the request in handleEmbeddedRequest. The
 * final method resolveEmbeddedDocument is shared by all subclasses. It opens a hidden, unfocused
 * window under the display handler's parent window and links the document's user data to that
 * window. It then resolves the request and registers the document's source with the presenter
 * under a lifecycle-bound cache policy. Last, it records how long the response took. Other code
 * sees this work through the presenter's renderedDocumentIds, which SendListDataHandler reads.
 */
package com.amazon.aria.directive;

import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.display.alexadisplaywindow.WindowConfiguration;
import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.apl.cachepolicies.LifecycleObserverCachePolicy;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.config.EmbeddedDocumentFactory;
import com.amazon.apl.viewhost.config.EmbeddedDocumentResponse;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.conversationalstate.SimCallGuard;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.metric.minerva.AplMetricsRouter;
import com.amazon.aria.metric.minerva.MinervaMetricsPublisher;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.utils.DocumentUtils;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import dagger.Lazy;

import java.util.Objects;

import java.util.UUID;

import metrics.MetricsClient;
import metrics.MetricsManager;
import metricmodel.MetricsEntry;

public abstract class EmbeddedWindowHandler {

    /**
     * Presenter whose renderedDocumentIds, documentManager and lifecycleObservable are updated for
     * each resolved document.
     */
    public final AriaPresenter presenter;
    /**
     * Supplies the parent window id, the lazily created display client and the putWindowInstance
     * call.
     */
    public final EmbeddedWindowDisplayHandler windowDisplayHandler;
    /**
     * Context used to create the metrics manager for the response-time timer.
     */
    public final Context appContext;

    public EmbeddedWindowHandler(
            @NonNull final Context context,
            @NonNull AriaPresenter ariaPresenter,
            @NonNull final EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler) {
        Objects.requireNonNull(
                embeddedWindowDisplayHandler,
                "embeddedWindowDisplayHandler is marked non-null but is null");
        Objects.requireNonNull(context, "context is marked non-null but is null");
        this.presenter = ariaPresenter;
        this.windowDisplayHandler = embeddedWindowDisplayHandler;
        this.appContext = context;
    }

    /**
     * The matching rule is left entirely to each subclass.
     */
    public abstract boolean matchesDocumentKey(final String documentKey);

    public abstract void handleEmbeddedRequest(
        @NonNull final String documentKey,
        @NonNull final EmbeddedDocumentFactory.EmbeddedDocumentRequest embeddedDocumentRequest,
        long time);

    /**
     * Resolves the {@link EmbeddedDocumentFactory.EmbeddedDocumentRequest} in {@link
     * AriaPresenter}.
     *
     * @param preparedDocument the prepared document to embed
     * @param embeddedDocumentRequest instance of EmbeddedDocumentRequest
     * @param receivedTimestamp time the request was received, used when greater than zero
     */
    public final void resolveEmbeddedDocument(
            @NonNull PreparedDocument preparedDocument,
            @NonNull final EmbeddedDocumentFactory.EmbeddedDocumentRequest embeddedDocumentRequest,
            final long receivedTimestamp) {
        Objects.requireNonNull(
                preparedDocument, "preparedDocument is marked non-null but is null");
        Objects.requireNonNull(
                embeddedDocumentRequest,
                "embeddedDocumentRequest is marked non-null but is null");

        // visualContextAttached is set to true for every embedded document resolved here.
        EmbeddedDocumentResponse embeddedDocumentResponse =
                EmbeddedDocumentResponse.builder()
                        .preparedDocument(preparedDocument)
                        .visualContextAttached(true)
                        .build();

        // Create a hidden embedded window for the document and put it through the display client.
        final EmbeddedWindowDisplayHandler displayHandler = windowDisplayHandler;
        // A fresh random UUID on each call, so each embedded document gets its own window id.
        final String newWindowId = UUID.randomUUID().toString();
        final WindowConfiguration windowConfiguration =
                new WindowConfiguration("MMInteractionMode", "MultimodalEmbeddedSize");
        // The window is built hidden, unfocused and without a token, as a child of the display
        // handler's current parent window. Its configuration and template names are fixed strings.
        final WindowInstance windowInstance =
                new WindowInstance.Builder()
                        .setConfiguration(windowConfiguration)
                        .setFocus(false)
                        .setParentWindowId(displayHandler.windowStatusListener.parentId)
                        .setId(newWindowId)
                        .setTemplateId("MMEmbeddedScreen")
                        .setVisibility(false)
                        .setToken(null)
                        .build();
        final String windowInstanceId = windowInstance.getId();
        final DocumentHandle documentHandle = preparedDocument.getHandle();
        Objects.requireNonNull(
                windowInstanceId, "windowInstanceID is marked non-null but is null");
        Objects.requireNonNull(documentHandle, "documentHandle is marked non-null but is null");
        // Writes the new window id into the document's user data as clientId and stores it back on
        // the handle, so later readers of that user data see the window. Documents without user
        // data are left unchanged.
        final DirectiveRequest windowRequest = DocumentUtils.getDocumentUserData(documentHandle);
        if (windowRequest != null) {
            windowRequest.clientId = windowInstanceId;
            documentHandle.setUserData(windowRequest);
        }
        Log.i(
                "EmbeddedWindowDisplayHandler",
                "Calling AlexaDisplayClient windowInstance put with windowInstanceId: "
                        + windowInstance.getId());
        final Lazy<AlexaDisplayClient> clientLazy = displayHandler.lazyContext;
        // A null lazyContext yields a null client, which is still handed to SimCallGuard together
        // with the put action.
        final AlexaDisplayClient client = clientLazy != null ? clientLazy.get() : null;
        SimCallGuard.call(
                "EmbeddedWindowDisplayHandler",
                "windowInstancePut",
                client,
                () -> displayHandler.putWindowInstance(client, windowInstance));

        // The request is resolved after the window put has been issued and before any presenter
        // bookkeeping.
        embeddedDocumentRequest.resolve(embeddedDocumentResponse);

        final String documentKey = embeddedDocumentRequest.getSource();

        // A null source throws here, after the request has already been resolved and the window
        // put.
        Objects.requireNonNull(documentKey, "presentationUri is marked non-null but is null");

        // Marks the source as rendered; SendListDataHandler passes this membership on to
        // updateDataSource2.
        presenter.renderedDocumentIds.add(documentKey);

        // A new policy tied to the presenter's lifecycle observable is set for this key through
        // updateCachePolicy.
        final LifecycleObserverCachePolicy cachePolicy =
                new LifecycleObserverCachePolicy(presenter.lifecycleObservable);

        presenter.documentManager.updateCachePolicy(documentKey, cachePolicy);

        Log.d(
                "EmbeddedWindowHandler",
                "Successfully resolved the EmbeddedDocumentRequest for documentKey: "
                        + documentKey);
        final DirectiveRequest payload;

        // A positive receivedTimestamp overrides the start time stored in the user data, while
        // zero or a negative value keeps the stored one. The timestamp must come from
        // SystemClock.elapsedRealtime, because the elapsed time below is measured on that clock.
        if (receivedTimestamp > 0) {
            final DirectiveRequest directiveRequest =
                    DocumentUtils.getDocumentUserData(preparedDocument.getHandle());
            if (directiveRequest != null) {
                directiveRequest.timing.startTimeMillis = receivedTimestamp;
            }
        }
        // Re-read after the optional override. With no user data the method ends here without a
        // metric, although the window and the resolution have already happened.
        payload = DocumentUtils.getDocumentUserData(preparedDocument.getHandle());

        if (payload == null) {
            return;
        }

        // Example: a start time of 12000 and a current elapsedRealtime of 12350 give 350 ms.
        long elapsed = SystemClock.elapsedRealtime() - payload.timing.startTimeMillis;

        // The app version name read from these preferences becomes one of the timer's dimensions.
        final SharedPrefsWrapper sharedPrefs =
                (SharedPrefsWrapper)
                        ((ApplicationComponent) AriaGlobals.INSTANCE.component)
                                .prefsProvider
                                .get();

        final MetricsManager metricsManager =
                AplMetricsRouter.createMetricsManager(appContext);
        final MetricsClient metricsClient =
                AplMetricsRouter.createMetric(metricsManager, "METRICS_GROUP_ID/2/METRICS_SCHEMA_ID");

        // Registers an EmbeddedDocResponseTime timer dimensioned by app version and the payload's
        // presentationUri.
        final int timerId =
                metricsClient.registerMetric(
                        new MetricsEntry(
                                "EmbeddedDocResponseTime",
                                MinervaMetricsPublisher.buildDimensions(
                                        sharedPrefs.getVersionName(),
                                        payload.presentationUri,
                                        false,
                                        "")));
        // The same timer is looked up twice by its id: first it records the measured duration,
        // then it gets an end time and is stopped.
        final MetricsEntry responseTimer = metricsClient.getTimer(timerId);
        responseTimer.durationMillis = elapsed;
        responseTimer.record();
        final MetricsEntry completedTimer = metricsClient.getTimer(timerId);
        completedTimer.endTime = SystemClock.elapsedRealtime();
        completedTimer.stop();
        // Flushes the metrics manager that was created for this one call.
        metricsManager.flush(true);
    }
}
