/*
 * Handles the broadcast that answers one PIN permission request. It reads the response bundle and
 * ignores it unless its id equals the stored request id. On a match it unregisters itself and
 * turns the result code into an OnValidPin or OnInvalidPin event on the presenter's document
 * interactor.
 */
package com.amazon.aria.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.amazon.aria.AriaPresenter;
import com.amazon.aria.DocumentInteractor;

import java.util.Objects;

import java.util.HashMap;

/*
 * Receives the response to a PIN permission request and reports OnValidPin or OnInvalidPin
 * to the presenter's document.
 * params context represents the context the receiver is registered with
 * params requestId represents the requestId within the request
 * params presenter is the presenter whose document receives the result event
*/

public final class PinResponseReceiver extends BroadcastReceiver {

    public final Context context;
    public final String requestId;
    public final AriaPresenter presenter;

    public PinResponseReceiver(Context context, String requestId, AriaPresenter presenter) {
        super();
        Objects.requireNonNull(requestId, "requestId is marked non-null but is null");
        this.requestId = requestId;
        Objects.requireNonNull(presenter, "extensionEventHandler is marked non-null but is null");
        this.presenter = presenter;
        // This is the context the receiver was registered with; it is used later to unregister the
        // receiver.
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        PersistableBundle response = (PersistableBundle) intent.getParcelableExtra("android.content.extra.RESPONSE_BUNDLE");
        if (response == null) {
            // A broadcast without a response bundle is ignored, and the receiver stays registered.
            return;
        }
        String responseId = (String) response.get("android.request.id");
        // Responses for other requests are skipped, so the receiver keeps waiting for its own.
        if (TextUtils.isEmpty(responseId) || !requestId.equals(responseId)) {
            return;
        }
        this.context.unregisterReceiver((BroadcastReceiver) this);
        // Only a result of 1 counts as valid; any other value raises OnInvalidPin. For example, a
        // bundle with no result key reads as the default 2 and so yields OnInvalidPin.
        switch (response.getInt("android.response.result", 2)) {
            case 1: {
                HashMap map = new HashMap();
                // With no interactor attached the result is dropped, even though the receiver has
                // already been unregistered.
                DocumentInteractor interactor = presenter.viewHostInteractor;
                if (interactor != null) {
                    interactor.invokeExtensionEvent("aplext:pcon:10", "OnValidPin", map);
                }

                break;
            }

            default: {
                HashMap map = new HashMap();
                DocumentInteractor interactor = presenter.viewHostInteractor;
                if (interactor != null) {
                    interactor.invokeExtensionEvent("aplext:pcon:10", "OnInvalidPin", map);
                }

                break;
            }

        }

    }
}
