package com.amazon.apl.rive.extension;

import android.net.Uri;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.apl.android.dependencies.IContentRetriever;

/**
 * Relays callbacks to a target object.
 *
 * <p>When used as a {@link RiveEventDispatcher.EventSender} or
 * {@link RiveEventDispatcher.CommandResultSender}, the target is a
 * {@link RiveExtension}. When used as an {@link IContentRetriever.FailureCallbackV2},
 * the target is an {@link IContentRetriever.FailureCallback}.
 */
public final class RiveEventRelay
        implements RiveEventDispatcher.EventSender,
                   RiveEventDispatcher.CommandResultSender,
                   IContentRetriever.FailureCallbackV2 {

    /**
     * The runtime type must match the interface in use: a RiveExtension for both send methods, an
     * IContentRetriever.FailureCallback for onFailure. A mismatch throws ClassCastException when
     * called.
     */
    public final Object mTarget;

    public RiveEventRelay(Object target) {
        mTarget = target;
    }

    @Override
    public void send(String message) {
        RiveExtension.dispatchExtensionEvent((RiveExtension) mTarget, message);
    }

    @Override
    public void send(ActivityDescriptor activity, String uri) {
        RiveExtension.deliverCommandResult((RiveExtension) mTarget, activity, uri);
    }

    @Override
    public void onFailure(Object path, String errorMessage, int statusCode) {
        // path is cast to Uri, so a path of any other type throws ClassCastException.
        RiveContentRetriever.notifyFailure((IContentRetriever.FailureCallback) mTarget, (Uri) path,
                errorMessage, statusCode);
    }
}
