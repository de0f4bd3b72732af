/*
 * Receives the result of a data source context request for one document, turns it into a JSON
 * array and writes it into the DirectiveRequest held as that document's user data, then asks the
 * context wrapper to report the document's state. The handler creates one instance per
 * DataSourceContextChanged message and passes it to requestDataSourceContext. The document's user
 * data is state shared with the visual context path, which writes other fields of the same
 * request.
 */
package com.amazon.aria.viewhost;

import android.util.Log;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.apl.viewhost.primitives.JsonTranscoder;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.DocumentUtils;

import java.util.Objects;

import org.json.JSONArray;

/**
 * Callback for a data source context request. Stores the received context on the document's user
 * data and passes the document on to the {@link ContextClientWrapper}.
 */
public final class DataSourceContextUpdater implements DocumentHandle.DataSourceContextCallback {
  private static final String TAG = "ViewhostMessageHandler";

  public final DocumentHandle documentHandle;
  public final ContextClientWrapper contextClientWrapper;

  public DataSourceContextUpdater(
      final DocumentHandle documentHandle,
      final ContextClientWrapper contextClientWrapper) {
    this.documentHandle = documentHandle;
    this.contextClientWrapper =
        Objects.requireNonNull(
            contextClientWrapper, "contextClientWrapper is marked non-null but is null");
  }

  @Override
  public final void onSuccess(Decodable decodable) {
    final JsonTranscoder transcoder = new JsonTranscoder();
    decodable.transcode(transcoder);
    final JSONArray data = transcoder.getJsonArray();
    DirectiveRequest directiveRequest = DocumentUtils.getDocumentUserData(documentHandle);

    // Only documents that already carry a DirectiveRequest are updated; with none, the received
    // array is dropped and nothing is reported.
    if (directiveRequest != null) {
      // The array replaces the request's commands field and is written back to the handle before
      // the report is made.
      directiveRequest.commands = data;
      // save the new dataSourceContext in the document handle
      documentHandle.setUserData(directiveRequest);
      contextClientWrapper.reportDocumentState(documentHandle);
    }
  }

  @Override
  public final void onFailure(final String s) {
    Log.e(TAG, "Unable to get the DataSourceContext update");
  }
}
