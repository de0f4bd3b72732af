package com.amazon.aria.document;

import requestqueue.PendingCallback;
import requestqueue.PendingRequest;
import requestqueue.RequestQueues;
import requestqueue.ViewHostState;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.apl.android.IAPLController;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.dagger.component.ApplicationComponent;

import java.util.ArrayDeque;

/**
 * Called when inflation of a document fails. It reports the failure for its document key, then
 * cancels queued viewhost requests and runs the pending callbacks.
 */
public final class DocumentErrorCallback implements IAPLController.InflationErrorCallback {

    public final AriaPresenter presenter;
    public final String documentKey;

    public DocumentErrorCallback(@NonNull final AriaPresenter presenter,
                                 @NonNull final String documentKey) {
        this.presenter = presenter;
        this.documentKey = documentKey;
    }

    @Override
    public void onError(@NonNull final Exception ce) {
        String failedDocumentId = documentKey;
        AriaPresenter presenter = this.presenter;

        Log.e("DocumentRenderer", "On APL error", ce);

        presenter.reportIntentResult("DisplayedDocument_failure", null, failedDocumentId);

        // Cancel the pending and active viewhost requests and run the pending callbacks in queue order
        RequestQueues viewHostRequestQueues =
                ((ViewHostState) ((ApplicationComponent) AriaGlobals.INSTANCE.component).getNetworkClient()
                        .viewHostStateProvider.get()).requestQueues;
        // Iterating an ArrayDeque while another thread changes it can throw
        // ConcurrentModificationException. The lock only prevents that if writers hold the same
        // monitor.
        synchronized (viewHostRequestQueues) {
            // Requests are cancelled but not removed from their queues here.
            for (PendingRequest req : (ArrayDeque<PendingRequest>) viewHostRequestQueues.pendingRequests) {
                req.resultCallback.cancel();
            }

            for (PendingRequest req : (ArrayDeque<PendingRequest>) viewHostRequestQueues.activeRequests) {
                req.resultCallback.cancel();
            }

            // Pending callbacks run in deque order after all cancellations, while the lock is
            // still held.
            for (PendingCallback cb : (ArrayDeque<PendingCallback>) viewHostRequestQueues.pendingCallbacks) {
                cb.run();
            }
        }
    }
}
