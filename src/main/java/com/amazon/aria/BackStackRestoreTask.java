/*
 * Finishes the presenter's current document and copies state saved as extras on a back stack
 * document back into the presenter. That state covers the background, the back and metrics
 * extensions, the timeout, the orientation lock and the directive payload. Each extra falls back
 * to the presenter's current value when it is absent. The presenter is then registered again as a
 * document lifecycle listener. Rendering either restarts from recovery intents or continues
 * through an ActionTask posted to the layout. With no view host interactor, aria is finished and
 * nothing is restored.
 */
package com.amazon.aria;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.apl.android.Content;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.extension.back.BackStackDocument;
import com.amazon.apl.payload.TimeoutType;
import com.amazon.aria.recovery.RecoveryBackStackDocument;
import com.amazon.aria.recovery.RecoveryContext;
import com.amazon.aria.recovery.RecoverySession;

import app.latency.ActionTask;

import java.util.ArrayList;

/**
 * Restores the presenter state that was saved with a back stack document.
 */
public final class BackStackRestoreTask implements Runnable {
    public final AriaPresenter presenter;
    public final BackStackDocument document;

    public BackStackRestoreTask(final AriaPresenter presenter, final BackStackDocument document) {
        this.presenter = presenter;
        this.document = document;
    }

    @Override
    public void run() {
        if (presenter.viewHostInteractor != null) {
            // The display state moves to background before the current document is finished.
            presenter.viewHostInteractor.updateDisplayState(DisplayState.kDisplayStateBackground);
            presenter.finishDocumentSafely();
        } else {
            Log.e("AriaPresenter", "Error finishing current document. Finishing aria.");
            presenter.onAplFinish();
            return;
        }

        // The interactor is cleared only after the old document has been finished through it.
        presenter.viewHostInteractor = null;
        document.getDocumentId();

        Content.DocumentBackground documentBackground = document.getExtra("BACKSTACK_DOCUMENT_BACKGROUND",
                presenter.aplLayout.getDocumentBackground());

        presenter.aplLayout.getPresenter().loadBackground(documentBackground);

        /** restore the back extensions data */
        presenter.backExtension = document.getExtra("BACKSTACK_BACK_EXTENSION", presenter.backExtension);

        /** restore the metrics data */
        presenter.metricsExtension = document.getExtra("BACKSTACK_METRICS_EXTENSION", presenter.metricsExtension);
        // The collector gets the restored extension too, not just the presenter field.
        presenter.metricsCollector.setMetricsExtension(presenter.metricsExtension);

        /** restore the timeout type & value */
        TimeoutType timeoutType = document.getExtra("BACKSTACK_TIMEOUT_TYPE",
                presenter.presentationController.getTimeoutType());
        int timeoutSeconds = document.getExtra("BACKSTACK_TIMEOUT_SECONDS",
                presenter.presentationController.getTimeoutSeconds());
        // The saved value is in seconds and the presenter keeps milliseconds, for example 30
        // becomes 30000.
        int timeoutMs = timeoutSeconds * 1000;
        String.format("Setting the timeout information for backstack document." +
                " TimeoutType: %s & timeoutValue: %d", timeoutType, timeoutMs);
        presenter.timeoutType = timeoutType;
        presenter.timeoutMs = timeoutMs;

        /** restore the orientation metadata */
        if (presenter.orientationLock != null) {
            // When no orientation was saved, the default -1 is passed unchanged to setLockedAngle.
            int orientation = document.getExtra("BACKSTACK_SOFT_LOCK_ORIENTATION", -1);
            presenter.orientationLock.setLockedAngle(orientation);
        }

        /** restore the directive information */
        presenter.documentPayload = document.getExtra("BACKSTACK_DIRECTIVE_TOKEN", presenter.documentPayload);
        /** Also reset the current payload **/
        presenter.currentPayload = presenter.documentPayload;

        /** Pass the restored directive token on to the sim controller */
        presenter.simController.setCurrentPayload(presenter.documentPayload);

        // Registration comes after all state is restored, so lifecycle callbacks see the restored
        // payload and timeout.
        presenter.aplLayout.getPresenter().addDocumentLifecycleListener(presenter);

        /**
         * A recovery document restarts rendering from the last recorded intent,
         * or finishes aria when there is none. Any other document continues on
         * the layout's message queue.
         */
        if (document instanceof RecoveryBackStackDocument) {
            RecoveryContext context = presenter.recoveryStack;
            Intent intent = getTopIntent(context);
            if (intent != null) {
                // The top intent's timing is reset: ReceivedTimestamp is set to now and
                // StartTimestamp is removed before rendering restarts.
                intent.putExtra("ReceivedTimestamp", SystemClock.elapsedRealtime());
                intent.removeExtra("StartTimestamp");

                presenter.startRendering(getTopIntent(context));
            } else {
                // A recovery document with no session, or an empty intent list, ends aria instead
                // of rendering.
                presenter.onAplFinish();
            }
        } else {
            presenter.aplLayout.post(new ActionTask(this, 10));
        }
    }

    /**
     * Returns the last recorded intent of the recovery session, or null when there is no session
     * or its list is empty; with three intents it calls getIntent(2).
     */
    private static Intent getTopIntent(RecoveryContext context) {
        RecoverySession session = context.session;
        if (session != null) {
            ArrayList intents = session.intents;
            if (intents.size() >= 1) {
                return session.getIntent(intents.size() - 1);
            }
        }
        return null;
    }
}
