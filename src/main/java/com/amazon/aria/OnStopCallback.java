/*
 * Logs completion of the view-state update issued for onStop and takes no other action.
 */
package com.amazon.aria;

import android.util.Log;

import com.amazon.apl.viewhost.request.UpdateViewStateRequest;

public final class OnStopCallback implements UpdateViewStateRequest.UpdateViewStateCallback {
  @Override
  public final void onComplete() {
    Log.i("AriaPresenter", "onComplete called for onStop");
  }
}
