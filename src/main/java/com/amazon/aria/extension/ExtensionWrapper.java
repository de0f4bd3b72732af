/*
 * Bridges one extension's connection callbacks to the app and tracks a state number that starts at
 * 1, becomes 2 in onConnect and becomes 3 whenever reset runs. onConnect registers the extension
 * over the current connection. A closed connection, a connection failure or a RemoteException
 * during registration all end in reset, which drops the connection. Incoming messages and message
 * failures are posted to the main thread. Resource requests are answered from the resources map,
 * and anything is sent to the remote side only while the state is 2. The methods that read or
 * change the state and connection are synchronized on the wrapper.
 */
package com.amazon.aria.extension;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.latency.LatencyTask2;

import com.amazon.alexa.android.extension.discovery.ExtensionClientCallback;
import com.amazon.alexa.android.extension.discovery.ExtensionConnection;
import com.amazon.alexa.android.extension.discovery.RemoteService;

import java.util.Objects;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtensionWrapper extends ExtensionClientCallback {

  private static final String LOG_TAG = "BaseExtensionWrpr";
  public final RegistrationRequest registration;
  public final int version;
  /**
   * Maps a resourceID to the SurfaceHolder whose surface and frame are sent when that resource is
   * requested.
   */
  public final HashMap resources = new HashMap();
  public final String uri;
  /**
   * Must be set before onConnect runs, because onConnect dereferences it; reset sets it back to
   * null.
   */
  public ExtensionConnection connection;
  public int state = 1;
  public ExtensionUtils session;
  public final Handler handler;

  /**
   * Constructs an {@link ExtensionWrapper} object
   *
   * @param uri          The URI associated with the extension
   * @param registration The {@link RegistrationRequest} for this extension
   */
  public ExtensionWrapper(String uri, RegistrationRequest registration) {
    this.version = 1;
    new AtomicBoolean();
    Objects.requireNonNull(uri, "uri is marked non-null but is null");
    this.uri = uri;
    this.registration = registration;
    this.session = new ExtensionUtils(0);
    // Bound to the main looper, so message handling runs on the main thread whatever binder thread
    // delivers the message.
    this.handler = new Handler(Looper.getMainLooper());
  }

  public final synchronized void reset() {
    this.state = 3;
    this.connection = null;
    this.session = new ExtensionUtils(0);
  }

  public final synchronized void disconnect() {
    this.reset();
  }

  public final synchronized void onExtensionUnloaded(String s) {
  }

  @Override
  public final synchronized void onConnect(String s) {
    this.state = 2;
    // The registration request is pointed at this wrapper and its connection before registering,
    // so it refers to the same connection being used.
    this.registration.callback = this;
    this.registration.connection = this.connection;
    String registration = this.registration.registration;

    try {
      this.connection.registerExtension(this, this.connection.clientId, registration);
    } catch (RemoteException remoteException) {
      this.disconnect();
    }

  }

  @Override
  public final void onConnectionClosed(String s, String s1) {
    this.disconnect();
  }

  @Override
  public final void onConnectionFailure(String s, int i, String s1) {
    this.disconnect();
  }

  @Override
  public final void onMessage(String extensionURI, String eventJSON) {
    Objects.requireNonNull(extensionURI, "extensionURI is marked non-null but is null");
    this.handler.post(new LatencyTask2(29, this, eventJSON));
  }

  @Override
  public final void onMessageFailure(String s, int i, String s1, String s2) {
    // A failed message is fed through onMessage with this wrapper's URI, and the failure text is
    // treated as the event JSON.
    this.onMessage(this.uri, s1);
  }

  @Override
  public final synchronized void onRequestResource(String s, String resourceID) {
    SurfaceHolder resource = (SurfaceHolder) this.resources.get(resourceID);
    if (resource != null) {
      Surface surface = resource.getSurface();
      Rect surfaceFrame = resource.getSurfaceFrame();
      // Only a connected wrapper (state 2) sends anything; in any other state the request is
      // dropped without a reply.
      if (this.state == 2) {
        try {
          ExtensionConnection conn = this.connection;
          conn.sendResourceAvailable(this, conn.clientId, surface, surfaceFrame, resourceID);
        } catch (RemoteException e) {
          Log.w(LOG_TAG, "Exception while sending resourceAvailable message ", e);
        }
      }
    } else {
      Log.w(LOG_TAG,
          "Failed to retrieve resource for extension: " + s + " resourceID: " + resourceID);
      if (this.state == 2) {
        try {
          ExtensionConnection conn = this.connection;
          RemoteService service = conn.service;
          int connId = this.connectionId;
          // The remote service is preferred. If it is null, the notice goes through the binder
          // instead, and if both are null nothing is sent. A RemoteException from the service is
          // logged, rethrown and then caught below as a warning.
          if (service != null) {
            if (service == null) {
              return;
            }

            try {
              service.onResourceUnavailable(conn.clientId, connId, resourceID);
              return;
            } catch (RemoteException serviceException) {
              Log.e("ExtensionMultiplexClnt",
                  "calling resource unavailable without service connection");
              throw serviceException;
            }
          }

          if (conn.serviceBinder == null) {
            return;
          }

          conn.sendResourceUnavailable(conn.clientId, connId, resourceID);
        } catch (RemoteException e) {
          Log.w(LOG_TAG, "Exception while sending resourceUnavailable message ", e);
        }
      }
    }
  }
}
