package com.amazon.aria.document;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.apl.android.IAPLController;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.dagger.component.ApplicationComponent;

import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * Called when inflation of a document fails. It reports the failure for its document key, then
 * cancels the HTTP client's queued and running requests.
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

        // Cancel the queued and running network requests (imports and prewarms) of the HTTP
        // client.
        Dispatcher viewHostRequestQueues =
                ((ApplicationComponent) AriaGlobals.INSTANCE.component).getNetworkClient()
                        .clientLazy.get().dispatcher();
        // The dispatcher's lock keeps its queues still while they are read.
        synchronized (viewHostRequestQueues) {
            // Requests are cancelled but not removed from their queues here.
            for (Call req : viewHostRequestQueues.queuedCalls()) {
                req.cancel();
            }

            for (Call req : viewHostRequestQueues.runningCalls()) {
                req.cancel();
            }
        }
    }
}
