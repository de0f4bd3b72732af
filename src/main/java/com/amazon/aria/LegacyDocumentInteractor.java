/*
 * Serves the document calls through an optional IAPLController held in a public field. Each call
 * that forwards to the controller does nothing, or returns null or the default value, while the
 * controller is null. Each viewhost-only call checks any non-null arguments it has and then throws
 * UnsupportedOperationException. Command execution and data-source updates also act only when the
 * supplied token matches the directive token's presentation token or presentation URI.
 */
package com.amazon.aria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.CallbackDispatcher;

import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.DocumentState;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.internal.SavedDocument;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;

import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.directive.ExecuteCommandsListener;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import java.util.Objects;

import java.util.HashMap;

/**
 * Legacy {@link DocumentInteractor} that forwards document calls to an {@link IAPLController};
 * viewhost-only operations are not supported.
 */
public class LegacyDocumentInteractor implements DocumentInteractor {
  /**
   * Assigned from outside after construction; until then every forwarding method below is a no-op.
   */
  public IAPLController controller;

  @Nullable
  @Override
  public final DocumentHandle renderPreparedDocument(
      @NonNull PreparedDocument preparedDocument) {
    // A null argument fails with NullPointerException before the unsupported-operation error is
    // reached, so null and non-null arguments fail with different exceptions.
    Objects.requireNonNull(preparedDocument, "preparedDocument is marked non-null but is null");
    throw new UnsupportedOperationException(
        "Legacy APIs do not support rendering prepared document.");
  }

  @Override
  public final void bindLayout(@NonNull APLLayout aplLayout) {
    Objects.requireNonNull(aplLayout, "aplLayout is marked non-null but is null");
    throw new UnsupportedOperationException("Legacy APIs do not support bind with VH.");
  }

  @Override
  public final boolean usesViewhost() {
    // Always false, which lets callers avoid the methods here that throw.
    return false;
  }

  @Override
  public final void cancelExecution() {
    if (controller != null) {
      controller.cancelExecution();
    }
  }

  @Override
  public final void renderDocument(
      DaggerRenderingComponent component,
      @NonNull DirectiveToken directiveToken,
      String directive,
      String presentationToken,
      boolean reuseSurface,
      ExecuteCommandsListener callback,
      String intentId) {

    // Hands the work to executeWithToken, which drops the directive unless presentationToken names
    // this document.
    Objects.requireNonNull(component, "activityComponent is marked non-null but is null");
    Objects.requireNonNull(directiveToken, "directiveToken is marked non-null but is null");
    Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
    executeWithToken(component, directiveToken, directive, presentationToken, intentId);
  }

  @Override
  public final void createSavedDocument(@NonNull SavedDocument saveDocument) {
    Objects.requireNonNull(saveDocument, "document is marked non-null but is null");
    throw new UnsupportedOperationException(
        "Legacy APIs do not support concept of document handle required for creating saved document.");
  }

  @Override
  public final void invokeExtensionEvent(String uri, String name, HashMap args) {
    if (controller != null) {
      controller.invokeExtensionEventHandler(uri, name, args, false, null);
    }
  }

  @Override
  public final void finishDocument() {
    if (controller != null) {
      controller.finishDocument();
    }
  }

  @Override
  public final void embedDocument(@NonNull String presentationToken,
                                  @NonNull EmbeddedWindowDisplayHandler displayEventHandler) {
    Objects.requireNonNull(presentationToken, "presentationUri is marked non-null but is null");
    Objects.requireNonNull(displayEventHandler, "embeddedWindowDisplayHandler is marked non-null but is null");
    throw new UnsupportedOperationException("Legacy APIs do not support document embedding.");
  }

  @Override
  public final DocumentState getDocumentState() {
    // While no controller is attached, null stands for "no document state".
    return (controller == null) ? null : controller.getDocumentState();
  }

  @Override
  public final void updateViewState(UpdateViewStateRequest updateViewStateRequest) {
    throw new UnsupportedOperationException("This api is not applicable for Legacy interactor.");
  }

  @Override
  public final void removePreparedDocument(@NonNull String token) {
    Objects.requireNonNull(token, "key is marked non-null but is null");
    throw new UnsupportedOperationException(
        "Legacy APIs do not support document removal of prepared document.");
  }

  @Override
  public final void updateDataSource2(
      DirectiveToken directiveToken,
      String type,
      String payload,
      String token,
      boolean allowUpdateWithEmptyToken,
      DataSourceUpdateCallback callback) {
    Objects.requireNonNull(directiveToken, "directiveToken is marked non-null but is null");
    Objects.requireNonNull(type, "listType is marked non-null but is null");
    // Precedence groups this as controller == null || (token matches neither value), so the update
    // runs only when a controller exists and token equals the presentation token or the
    // presentation URI. For example, with presentationToken "p1", presentationUri "u1" and token
    // "u1", the second clause is false and the update runs.
    if (this.controller == null
        || !directiveToken.presentationToken.equals(token)
            && !directiveToken.presentationUri.equals(token)) {
      return;
    }
    controller.updateDataSource(type, payload, null);
  }

  /**
   * Executes the directive's commands only when presentationToken equals the directive token's
   * presentation token or URI; on a mismatch the directive is dropped without notice. Once a
   * controller is attached, presentationToken has to be non-null because it is the receiver of
   * equals.
   */
  public final void executeWithToken(
      DaggerRenderingComponent component,
      @NonNull DirectiveToken directiveToken,
      String directive,
      String presentationToken,
      String intentId) {
    Objects.requireNonNull(component, "activityComponent is marked non-null but is null");
    Objects.requireNonNull(directiveToken, "directiveToken is marked non-null but is null");
    Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
    if (controller != null) {
      if (presentationToken.equals(directiveToken.presentationToken)
          || presentationToken.equals(directiveToken.presentationUri)) {
        // A CallbackDispatcher built from component and intentId is passed to the controller as
        // the command callback.
        controller.executeCommands(directive, new CallbackDispatcher(13, component, intentId));
      }
    }
  }

  @Override
  public final Object optSetting(String key, Object defaultValue) {
    // Returns defaultValue when no controller is attached.
    return (controller == null) ? defaultValue : controller.optSetting(key, defaultValue);
  }

  @Override
  public final void pauseDocument() {
    if (controller != null) {
      controller.pauseDocument();
    }
  }

  @Override
  public final void reportInteraction(InteractionType interactionType) {
    if (controller != null) {
      controller.reportInteraction(interactionType);
    }
  }

  @Override
  public final void resumeDocument() {
    if (controller != null) {
      controller.resumeDocument();
    }
  }

  @Override
  public final void unbind() {
    throw new UnsupportedOperationException("This api is not applicable for Legacy interactor.");
  }

  @Override
  public final void updateDisplayState(DisplayState displayState) {
    if (controller != null) {
      controller.updateDisplayState(displayState);
    }
  }
}
