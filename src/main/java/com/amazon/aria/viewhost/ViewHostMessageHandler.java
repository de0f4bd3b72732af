/*
 * Routes viewhost messages for embedded documents to the collaborators passed to the constructor:
 * events, data fetches and runtime errors go to the event wrapper, URL opening goes to the URL
 * dispatcher, and document state changes go to the display manager. Context change notifications
 * are not forwarded as they arrive. Each one starts an asynchronous context request on the
 * document, and the callback created for it writes the result into the document's user data and
 * reports it. Every handler method returns true, marking the message as handled, including
 * disconnected extensions, which are only logged.
 */
package com.amazon.aria.viewhost;

import android.util.Log;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.SpecializedMessageHandler;
import com.amazon.apl.viewhost.message.action.FetchDataRequest;
import com.amazon.apl.viewhost.message.action.OpenURLRequest;
import com.amazon.apl.viewhost.message.action.ReportRuntimeErrorRequest;
import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.apl.viewhost.message.notification.DataSourceContextChanged;
import com.amazon.apl.viewhost.message.notification.DocumentStateChanged;
import com.amazon.apl.viewhost.message.notification.ExtensionDisconnected;
import com.amazon.apl.viewhost.message.notification.VisualContextChanged;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.ContextDisplayManager;
import com.amazon.aria.utils.EventClientWrapper;
import com.amazon.aria.utils.OpenUrlDispatcher;

import java.util.Objects;

/**
 * Handles viewhost messages for embedded documents. The work is passed on to the wrapper classes
 * {@link EventClientWrapper} and {@link ContextClientWrapper}, and to the open URL and document
 * state helpers.
 * <li>{@link EventClientWrapper}: Alexa.Presentation.APL events
 * <li>{@link ContextClientWrapper}: context updates
 */
public final class ViewHostMessageHandler extends SpecializedMessageHandler {
  private static final String TAG = "ViewhostMessageHandler";

  public final ContextClientWrapper contextClientWrapper;
  public final EventClientWrapper eventClientWrapper;
  public final OpenUrlDispatcher openUrlDependencies;
  public final ContextDisplayManager presentationDependencies;

  /**
   * None of the four collaborators is null-checked here; a null one fails only when the first
   * message that uses it arrives.
   */
  public ViewHostMessageHandler(
      final ContextClientWrapper contextClientWrapper,
      final EventClientWrapper eventClientWrapper,
      final OpenUrlDispatcher openUrlDependencies,
      final ContextDisplayManager presentationDependencies) {
    AriaGlobals.getInstance();
    this.contextClientWrapper = contextClientWrapper;
    this.eventClientWrapper = eventClientWrapper;
    this.openUrlDependencies = openUrlDependencies;
    this.presentationDependencies = presentationDependencies;
  }

  @Override
  public final boolean handleDataSourceContextChanged(final DataSourceContextChanged message) {
    final DocumentHandle documentHandle = message.getDocument();
    // The same handle is passed to the callback, so the fetched data source context is written to
    // the document it was requested from.
    documentHandle.requestDataSourceContext(
        new DataSourceContextUpdater(
            Objects.requireNonNull(
                message.getDocument(), "documentHandle is marked non-null but is null"),
            contextClientWrapper));
    return true;
  }

  @Override
  public final boolean handleDocumentStateChanged(final DocumentStateChanged message) {
    presentationDependencies.onDocumentStateChanged(message);
    return true;
  }

  @Override
  public final boolean handleExtensionDisconnected(final ExtensionDisconnected message) {
    // No recovery is attempted here; the URI is logged and the message is reported as handled.
    Log.e(
        TAG,
        "extension disconnected with extension Uri: " + message.getDisconnectedExtensionUri());
    return true;
  }

  @Override
  public final boolean handleFetchDataRequest(final FetchDataRequest message) {
    eventClientWrapper.onDataSourceFetchRequest(message);
    return true;
  }

  @Override
  public final boolean handleOpenURLRequest(final OpenURLRequest message) {
    openUrlDependencies.openUrl(message);
    return true;
  }

  @Override
  public final boolean handleReportRuntimeErrorRequest(final ReportRuntimeErrorRequest message) {
    eventClientWrapper.sendRuntimeError(message);
    return true;
  }

  /* The visual context is requested first; the user event itself is sent from the callback
   * once that request has completed.
   */
  @Override
  public final boolean handleSendUserEventRequest(SendUserEventRequest message) {
    Log.i(TAG, "handleSendUserEventRequest event received in ViewHostMessageHandler for embedded document.");
    final DocumentHandle documentHandle = message.getDocument();
    // The callback receives the whole message, not just the document, because it must hand the
    // message to the event wrapper after the context request completes.
    documentHandle.requestVisualContext(
        new SendUserEventCallback(
            message, contextClientWrapper, eventClientWrapper));
    return true;
  }

  @Override
  public final boolean handleVisualContextChanged(final VisualContextChanged message) {
    final DocumentHandle documentHandle = message.getDocument();
    // Unlike the user event path, the plain VisualContextUpdater only stores and reports the
    // context; for the Now Playing presentation it skips even that while the context wrapper is
    // initialized.
    documentHandle.requestVisualContext(
        new VisualContextUpdater(
            Objects.requireNonNull(
                documentHandle, "documentHandle is marked non-null but is null"),
            contextClientWrapper));
    return true;
  }
}
