/*
 * Declares the operations the app performs on a rendered APL document: rendering, command
 * execution, data-source updates, extension events, pause, resume and finish, and display-state
 * changes. Implementations serve either the viewhost path (prepared, saved and embedded documents,
 * layout binding, view-state updates, unbind) or a legacy controller path, and usesViewhost
 * reports which one is in effect. LegacyDocumentInteractor throws UnsupportedOperationException
 * for each viewhost-only operation, so callers should check usesViewhost before invoking one.
 */
package com.amazon.aria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.DocumentState;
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

import java.util.HashMap;

/** Centralizes the interaction with a rendered APL document. */
public interface DocumentInteractor {

  @Nullable
  DocumentHandle renderPreparedDocument(@NonNull PreparedDocument preparedDocument);

  void bindLayout(@NonNull APLLayout aplLayout);

  boolean usesViewhost();

  void cancelExecution();

  void renderDocument(
      DaggerRenderingComponent component,
      @NonNull DirectiveToken directiveToken,
      String directive,
      String presentationToken,
      boolean reuseSurface,
      ExecuteCommandsListener callback,
      String intentId);

  void createSavedDocument(@NonNull SavedDocument saveDocument);

  void invokeExtensionEvent(String uri, String name, HashMap args);

  void finishDocument();

  void embedDocument(
      @NonNull String presentationToken, @NonNull EmbeddedWindowDisplayHandler displayEventHandler);

  DocumentState getDocumentState();

  void updateViewState(UpdateViewStateRequest updateViewStateRequest);

  void removePreparedDocument(@NonNull String token);

  /**
   * The legacy implementation skips the update unless token equals the directive token's
   * presentation token or presentation URI.
   */
  void updateDataSource2(
      DirectiveToken directiveToken,
      String type,
      String payload,
      String token,
      boolean allowUpdateWithEmptyToken,
      DataSourceUpdateCallback callback);

  /**
   * The legacy implementation returns defaultValue whenever it has no controller.
   */
  Object optSetting(String key, Object defaultValue);

  void pauseDocument();

  void reportInteraction(InteractionType interactionType);

  void resumeDocument();

  void unbind();

  void updateDisplayState(DisplayState displayState);
}
