/*
 * Receives completion of a view-state update and takes no action.
 */
package com.amazon.aria;

import com.amazon.apl.viewhost.request.UpdateViewStateRequest;

public final class NoOpViewStateCallback implements UpdateViewStateRequest.UpdateViewStateCallback {
  @Override
  public final void onComplete() {}
}
