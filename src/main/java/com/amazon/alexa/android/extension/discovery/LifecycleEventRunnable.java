/*
 * Carries one lifecycle event and its reason code for an extension, and forwards them to the
 * host's listener when run. The event number picks the callback: 0 exit, 1 focus gained, 2 focus
 * lost, 3 resume. Every other value, including negatives, means pause. The listener is looked up
 * on the host only inside run, so the object can be built on one thread and executed on another.
 */
package com.amazon.alexa.android.extension.discovery;

import android.util.Log;

/** Runnable to notify changes in the extension's lifecycle. */
public final class LifecycleEventRunnable implements Runnable {
  public final ExtensionHost service;
  public final DiscoveryEndpoint extension;
  public final int lifecycleEvent;
  /**
   * Passed unchanged to whichever listener callback the event selects; it does not affect which
   * callback is chosen.
   */
  public final int reason;

  public LifecycleEventRunnable(ExtensionHost service, DiscoveryEndpoint extension, int reason, int event) {
    this.service = service;
    this.extension = extension;
    this.lifecycleEvent = event;
    this.reason = reason;
  }

  @Override
  public final void run() {
    switch (lifecycleEvent) {
      case 0:
        {
          // If no listener is set when this runs, the event is lost and only a warning is logged.
          // The same holds in every branch below.
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onExit(extension, reason);
          } else {
            Log.w("ExtensionMultiplexSvc", "On exit - extension no longer available.");
          }
        }
        break;
      case 1:
        {
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onFocusGained(extension, reason);
          } else {
            Log.w("ExtensionMultiplexSvc", "Focus gain - extension no longer available.");
          }
        }
        break;
      case 2:
        {
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onFocusLost(extension, reason);
          } else {
            Log.w("ExtensionMultiplexSvc", "Focus lost - extension no longer available.");
          }
        }
        break;
      case 3:
        {
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onResume(extension, reason);
          } else {
            Log.w("ExtensionMultiplexSvc", "Resume - extension no longer available.");
          }
        }
        break;
      // Any number outside 0 to 3 lands here, so an unexpected event value is reported as a pause
      // rather than ignored.
      default:
        {
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onPause(extension, reason);
          } else {
            Log.w("ExtensionMultiplexSvc", "Pause - extension no longer available.");
          }
        }
        break;
    }
  }

}
