/*
 * Delivers one connection event for an extension to the host's listener when run. Event 0 calls
 * onConnectionClosed and any other value calls onConnect, both with the stored message.
 */
package com.amazon.alexa.android.extension.discovery;

import android.util.Log;

/** Runnable to notify a change in a connection's state. */
public final class ConnectionEventRunnable implements Runnable {
  public final ExtensionHost service;
  public final DiscoveryEndpoint extension;
  public final int connectionEvent;
  public final String message;

  public ConnectionEventRunnable(
      ExtensionHost service, DiscoveryEndpoint extension, String message, int event) {
    this.service = service;
    this.extension = extension;
    this.connectionEvent = event;
    this.message = message;
  }

  @Override
  public final void run() {
    switch (connectionEvent) {
      case 0:
        {
          // The listener is read from the host when run executes, not at construction. If it has
          // been cleared by then, the event is dropped with only a warning.
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onConnectionClosed(extension, message);
          } else {
            Log.w("ExtensionMultiplexSvc", "Connection Closed - extension no longer available.");
          }
        }
        break;
      default:
        {
          ServiceListener listener = service.listener;
          if (listener != null) {
            listener.onConnect(extension, message);
          } else {
            Log.w("ExtensionMultiplexSvc", "Connection Closed - extension no longer available.");
          }
        }
        break;
    }
  }

}
