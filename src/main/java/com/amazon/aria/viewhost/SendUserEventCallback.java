/*
 * Sends a user event after first refreshing the document's stored visual context. The handler
 * passes an instance to requestVisualContext, and whichever of onSuccess or onFailure runs then
 * forwards the request to the event wrapper.
 */
package com.amazon.aria.viewhost;

import android.util.Log;

import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.EventClientWrapper;

import java.util.Objects;

/**
 * Visual context callback for a {@link SendUserEventRequest}. Once the visual context request has
 * completed, successfully or not, the user event is sent.
 */
public final class SendUserEventCallback extends VisualContextUpdater {
  private static final String TAG = "ViewhostMessageHandler";
  public final EventClientWrapper eventClientWrapper;
  public final SendUserEventRequest sendUserEventRequest;

  public SendUserEventCallback(
      final SendUserEventRequest sendUserEventRequest,
      final ContextClientWrapper contextClientWrapper,
      final EventClientWrapper eventClientWrapper) {
    // The request's document becomes the handle the parent updates; the parent's constructor
    // throws NullPointerException if it is null.
    super(sendUserEventRequest.getDocument(), contextClientWrapper);
    this.eventClientWrapper =
        Objects.requireNonNull(
            eventClientWrapper, "eventClientWrapper is marked non-null but is null");
    this.sendUserEventRequest = sendUserEventRequest;
  }

  @Override
  public final void onFailure(final String s) {
    super.onFailure(s);
    Log.i(TAG, "Sending User event");
    eventClientWrapper.sendEvent(sendUserEventRequest);
  }

  @Override
  public final void onSuccess(Decodable decodable) {
    // The parent stores the new context and reports it before the event goes out, except in the
    // Now Playing case that it skips.
    super.onSuccess(decodable);
    Log.i(TAG, "Sending User event");
    eventClientWrapper.sendEvent(sendUserEventRequest);
  }
}
