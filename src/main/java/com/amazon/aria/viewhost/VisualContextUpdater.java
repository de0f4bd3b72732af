package com.amazon.aria.viewhost;

import android.util.Log;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.apl.viewhost.primitives.JsonTranscoder;
import com.amazon.aria.payload.DirectiveRequest;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.utils.DocumentUtils;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Callback for a visual context request. Stores the received context on the document's user data
 * and passes the document on to the {@link ContextClientWrapper}.
 */
public class VisualContextUpdater implements DocumentHandle.VisualContextCallback {
  private static final String TAG = "ViewhostMessageHandler";
  public final DocumentHandle documentHandle;
  public final ContextClientWrapper contextClientWrapper;

  public VisualContextUpdater(
      final DocumentHandle documentHandle,
      final ContextClientWrapper contextClientWrapper) {
    this.documentHandle =
        Objects.requireNonNull(documentHandle, "documentHandle is marked non-null but is null");
    this.contextClientWrapper =
        Objects.requireNonNull(
            contextClientWrapper, "contextClientWrapper is marked non-null but is null");
  }

  @Override
  public void onSuccess(Decodable decodable) {
    final JsonTranscoder transcoder = new JsonTranscoder();
    decodable.transcode(transcoder);
    // This object replaces dataSources wholesale. Fields from the previous context are not merged.
    final JSONObject data = transcoder.getJsonObject();
    DirectiveRequest directiveRequest = DocumentUtils.getDocumentUserData(documentHandle);

    if (directiveRequest != null) {
      // Exact, case-sensitive match. A null presentationUri counts as a different presentation.
      boolean isNowPlayingDomain =
          "presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying"
              .equals(directiveRequest.presentationUri);

      // the Now Playing presentation is not updated while the wrapper holds valid context info
      if (!isNowPlayingDomain || !contextClientWrapper.initialized) {
        directiveRequest.dataSources = data;
        // save the new visual context in the document handle
        documentHandle.setUserData(directiveRequest);
        contextClientWrapper.reportDocumentState(documentHandle);
      }
    }
  }

  @Override
  public void onFailure(final String s) {
    // Only logs. There is no retry, and the previously stored context stays on the document.
    Log.e(TAG, "Unable to get the visual context update");
  }
}
