/*
 * Implements DocumentInteractor on top of a Viewhost and a DocumentManager. Rendering, binding,
 * interaction, display-state, view-state and saved-document calls go straight to the Viewhost,
 * while command execution, data-source updates and removal look up a prepared document by its
 * string key in the DocumentManager and act on it or its handle.
 */
package com.amazon.aria;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.DocumentState;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.internal.SavedDocument;
import com.amazon.apl.viewhost.primitives.JsonStringDecodable;
import com.amazon.apl.viewhost.request.ExecuteCommandsRequest;
import com.amazon.apl.viewhost.request.UpdateDataSourceRequest;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.directive.ExecuteCommandsListener;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;

import java.util.Objects;

import java.util.HashMap;

/** DocumentController for Viewhost. */
public final class ViewhostDocumentController implements DocumentInteractor {
  public final Viewhost viewhost;
  /**
   * Prepared documents keyed by string; read by renderDocument and updateDataSource2, trimmed by
   * removePreparedDocument.
   */
  public final DocumentManager documentManager;

  public ViewhostDocumentController(Viewhost viewhost, DocumentManager documentManager) {
    this.documentManager = documentManager;
    this.viewhost = viewhost;
  }

  @Override
  public DocumentHandle renderPreparedDocument(PreparedDocument preparedDocument) {
    // A null document fails here with the given message before the Viewhost sees it.
    Objects.requireNonNull(preparedDocument, "preparedDocument is marked non-null but is null");
    return viewhost.render(preparedDocument);
  }

  @Override
  public void bindLayout(APLLayout aplLayout) {
    Objects.requireNonNull(aplLayout, "aplLayout is marked non-null but is null");
    viewhost.bind(aplLayout);
  }

  @Override
  public boolean usesViewhost() {
    // Answers from the Viewhost's own bound state, not from a flag kept here.
    return viewhost.isBound();
  }

  @Override
  public void cancelExecution() {
    viewhost.cancelExecution();
  }

  @Override
  public void reportInteraction(InteractionType interactionEventType) {
    viewhost.reportInteraction(interactionEventType);
  }

  @Override
  public void unbind() {
    viewhost.unBind();
  }

  @Override
  public void updateDisplayState(DisplayState state) {
    viewhost.updateDisplayState(state);
  }

  @Override
  public void finishDocument() {}

  @Override
  public DocumentState getDocumentState() {
    return null;
  }

  @Override
  public void invokeExtensionEvent(String uri, String name, HashMap data) {}

  @Override
  public void pauseDocument() {}

  @Override
  public Object optSetting(String key, Object value) {
    // Returns the caller's value unchanged for every key, so callers always get back their own
    // default.
    return value;
  }

  @Override
  public void resumeDocument() {}

  /**
   * The document argument is a key into the DocumentManager and data is a JSON string of commands;
   * the commands run on that prepared document's handle instead of rendering anything new.
   */
  @Override
  public void renderDocument(
      DaggerRenderingComponent component,
      DirectiveToken token,
      String data,
      String document,
      boolean resumable,
      ExecuteCommandsListener executeCommandsListener,
      String intentId) {
    Objects.requireNonNull(intentId, "intentId is marked non-null but is null");
    PreparedDocument preparedDocument = (PreparedDocument) documentManager.get(document);
    // An unknown key makes the call do nothing, so executeCommandsListener is not called from
    // here.
    if (preparedDocument != null) {
      // The request is tagged with the prepared document's own token, not the DirectiveToken
      // argument.
      ExecuteCommandsRequest request =
          ExecuteCommandsRequest.builder()
              .commands(new JsonStringDecodable(data))
              .token(preparedDocument.getToken())
              .callback(executeCommandsListener)
              .build();
      DocumentHandle handle = preparedDocument.getHandle();
      handle.executeCommands(request);
    }
  }

  @Override
  public void createSavedDocument(SavedDocument document) {
    Objects.requireNonNull(document, "document is marked non-null but is null");
    viewhost.restoreDocument(document);
  }

  @Override
  public void embedDocument(
      String presentationUri, EmbeddedWindowDisplayHandler embeddedWindowDisplayHandler) {
    Objects.requireNonNull(presentationUri, "presentationUri is marked non-null but is null");
    Objects.requireNonNull(
        embeddedWindowDisplayHandler,
        "embeddedWindowDisplayHandler is marked non-null but is null");
  }

  @Override
  public void updateViewState(UpdateViewStateRequest request) {
    viewhost.updateViewState(request);
  }

  @Override
  public void removePreparedDocument(String key) {
    Objects.requireNonNull(key, "key is marked non-null but is null");
    // Checking exists first turns removal of an absent key into a silent no-op.
    if (documentManager.exists(key)) {
      documentManager.remove(key);
    }
  }

  @Override
  public void updateDataSource2(
      DirectiveToken token,
      String type,
      String data,
      String presentationToken,
      boolean resumable,
      DataSourceUpdateCallback updateCallback) {
    // presentationToken serves as the DocumentManager key here, just as document does in
    // renderDocument; an unknown key leaves updateCallback untouched.
    PreparedDocument preparedDocument = (PreparedDocument) documentManager.get(presentationToken);
    if (preparedDocument != null) {
      // The update carries data as a JSON string with the given type and the prepared document's
      // token, and is applied through that document's handle.
      UpdateDataSourceRequest request =
          UpdateDataSourceRequest.builder()
              .data(new JsonStringDecodable(data))
              .type(type)
              .token(preparedDocument.getToken())
              .callback(updateCallback)
              .build();
      DocumentHandle handle = preparedDocument.getHandle();
      handle.updateDataSource(request);
    }
  }
}
