/*
 * Packs a deferred action into a Runnable so it can be handed to an executor or handler and run
 * later on that thread. The integer taskType picks the branch in run(), and the three untyped
 * slots target, extra and payload carry that branch's arguments. Each branch casts the slots to
 * the types it expects, so whoever builds a task must fill them to match the chosen type. Cases 1
 * to 13 forward the slots to a static helper. Cases 0 and 14 to 17 and the default branch do their
 * work inline: they notify a connection listener, prepare speech output, deliver fetched bytes,
 * finish a timed-out document or send a broadcast.
 */
package com.amazon.alexa.android.extension.discovery;

import amazon.speech.simclient.tts.TtsContent;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.PackageManager;
import com.amazon.apl.android.PackageRequest;
import com.amazon.apl.android.VectorGraphic;
import com.amazon.apl.android.component.VectorGraphicViewAdapter;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.graphic.APLVectorGraphicView;
import com.amazon.apl.android.media.TextTrack;
import com.amazon.apl.android.providers.IDataRetriever;
import com.amazon.apl.android.providers.impl.HttpRetriever;
import com.amazon.apl.devtools.executers.ViewSetDocumentCommandRequest;
import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.views.IAPLView;
import com.amazon.apl.rive.extension.RiveResourceLoader;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.internal.DocumentHandleImpl;
import com.amazon.apl.viewhost.internal.ViewhostImpl;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;
import com.amazon.aria.ViewhostDocumentController;
import com.amazon.aria.conversationalstate.TtsPlayerImpl;
import com.amazon.aria.receiver.NPSBgBroadcastReceiver;
import com.amazon.aria.utils.BroadcastHelper;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class DeferredTask implements Runnable {
    /**
     * The meaning of extra, payload and target depends on taskType, and a slot holding the wrong
     * type fails with a ClassCastException when run() casts it.
     */
    public final Object extra;
    public final Object payload;
    public final Object target;
    /**
     * Values 0 to 17 select a case. Any other value, negatives included, reaches the default
     * branch and sends a broadcast.
     */
    public final int taskType;

    /**
     * Only payloads that are Strings can use this constructor, and it takes taskType first.
     * Branches that need an InputStream, URL or byte[] payload are built with the other
     * constructor.
     */
    public DeferredTask(final int taskType, final Object target, final Object extra, final String payload) {
        this.taskType = taskType;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every case returns, so no branch falls through into the next.
        switch (this.taskType) {
        case 0:
            // Case 0 tells the listener in extra that the connection in target closed, passing the
            // reason held in payload.
            ConnectionListener connectionListener = (ConnectionListener) this.extra;
            String reason = (String) this.payload;
            String uri = ((ExtensionConnection) this.target).serviceUri;
            // Exceptions from the listener are caught here, so a failing client cannot escape
            // run() into the thread that runs it, and the uri is passed along with the failure.
            try {
                connectionListener.onConnectionClosed(uri, reason);
                return;
            } catch (Exception e) {
                androidx.fragment.app.J_2.b("Failed to notify client of closed connection:", uri,
                    "ExtensionMultiplexClnt");
                return;
            }
        // Cases 1 to 13 only unpack the slots and forward them. The argument order differs from
        // case to case (here payload comes before extra), so check each call against its helper
        // when editing.
        case 1:
            Content.d(
                (Content) this.target, (String) this.payload, (String) this.extra
            );
            return;
        case 2:
            Content.i((Content) this.target,
                (Content.ImportRequest) this.extra, (APLJSONData) this.payload);
            return;
        case 3:
            PackageManager.d(
                (PackageManager) this.target, (PackageRequest) this.extra,
                (APLJSONData) this.payload);
            return;
        case 4:
            VectorGraphicViewAdapter.j((VectorGraphic) this.extra,
                (VectorGraphicViewAdapter) this.target,
                (APLVectorGraphicView) this.payload);
            return;
        case 5:
            HttpRetriever.b((HttpRetriever) this.target, (String) this.payload,
                (IDataRetriever.Callback) this.extra);
            return;
        case 6:
            ViewSetDocumentCommandRequest.b(
                (ViewSetDocumentCommandRequest) this.target,
                (ViewTypeTarget) this.extra, (IDTCallback) this.payload);
            return;
        case 7:
            ViewTypeTarget.E((IAPLView) this.target, (List) this.extra,
                (IDTCallback) this.payload);
            return;
        case 8:
            ViewTypeTarget.l((ViewTypeTarget) this.target,
                (IDTCallback) this.payload, (IAPLView) this.extra);
            return;
        case 9:
            RiveResourceLoader.loadLocalFile((Uri) this.target, (String) this.payload,
                (RiveResourceLoader.Callback) this.extra);
            return;
        case 10:
            DocumentHandleImpl.n((DocumentHandleImpl) this.target,
                (ViewhostImpl) this.extra,
                (DocumentHandle.DataSourceContextCallback) this.payload);
            return;
        case 11:
            DocumentHandleImpl.c((DocumentHandleImpl) this.target,
                (DocumentHandle.DocumentSettingsCallback) this.extra,
                (ViewhostImpl) this.payload);
            return;
        case 12:
            DocumentHandleImpl.r((DocumentHandleImpl) this.target,
                (ViewhostImpl) this.extra,
                (DocumentHandle.VisualContextCallback) this.payload);
            return;
        case 13:
            ViewhostImpl.h((ViewhostImpl) this.target,
                (UpdateViewStateRequest) this.extra,
                (UpdateViewStateRequest.UpdateViewStateCallback) this.payload);
            return;
        case 14:
            TextTrack textTrack = (TextTrack) this.extra;
            InputStream inputStream = (InputStream) this.payload;
            TtsPlayerImpl ttsPlayerImpl = (TtsPlayerImpl) this.target;
            // With no TTS client nothing is prepared, and the player's content is left as it was.
            if (ttsPlayerImpl.isClientNull()) {
                return;
            }
            try {
                // The caption URL comes from the text track. A string that is not a well-formed
                // URL throws MalformedURLException before any content is built.
                URL url = new URL(textTrack.getUrl());
                ttsPlayerImpl.content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(inputStream))
                .setCaptionUrl(url)
                .setCaptionType("WEBVTT")
                .setNamespace("Alexa.Presentation.APL")
                .build();
                ttsPlayerImpl.client.prepareTts(ttsPlayerImpl.content);
                return;
            } catch (MalformedURLException e) {
                Log.e("K", "Unable to create URL from textTrack", e);
                ttsPlayerImpl.content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(inputStream))
                .setNamespace("Alexa.Presentation.APL")
                .build();
                ttsPlayerImpl.client.prepareTts(ttsPlayerImpl.content);
                return;
            }
        // Case 15 mirrors case 14, but the audio is given as a URL instead of an open stream.
        case 15:
            TextTrack track = (TextTrack) this.extra;
            URL audioUrl = (URL) this.payload;
            TtsPlayerImpl player = (TtsPlayerImpl) this.target;
            if (player.isClientNull()) {
                return;
            }
            try {
                URL captionUrl = new URL(track.getUrl());
                player.content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(audioUrl))
                .setCaptionUrl(captionUrl)
                .setCaptionType("WEBVTT")
                .setNamespace("Alexa.Presentation.APL")
                .build();
                player.client.prepareTts(player.content);
                return;
            } catch (MalformedURLException e) {
                Log.e("K", "Unable to create URL from textTrack", e);
                player.content = new TtsContent.Builder()
                .setTtsData(new TtsContent.Builder.TtsData(audioUrl))
                .setNamespace("Alexa.Presentation.APL")
                .build();
                player.client.prepareTts(player.content);
                return;
            }
        // The raw bytes are parsed with APLJSONData.create and handed, together with the import
        // request from extra, to the success callback. This branch has no failure path.
        case 16:
            ((IContentRetriever.SuccessCallback) this.target)
            .onSuccess((Content.ImportRequest) this.extra,
                       APLJSONData.create((byte[]) this.payload));
            return;
        case 17:
            Handler handler = NPSBgBroadcastReceiver.handler;
            DocumentManager documentManager = (DocumentManager) this.target;
            // The document currently stored under the now-playing key is looked up again at run
            // time and is not taken from the task.
            PreparedDocument preparedDocument =
                (PreparedDocument) documentManager.get(
                    "presentation://amzn1.as-tt.v1.Domain:Application"
                    + ":Music/NowPlaying");
            if (preparedDocument == null) {
                Log.e("NPSBgBroadcastReceiver",
                      "No NPS prepared document found.");
                return;
            } else if (preparedDocument.equals((PreparedDocument) this.extra)) {
                Log.i("NPSBgBroadcastReceiver",
                      "Finishing document due to time out");
                // The finish request carries the stored document's own token. The controller then
                // drops the entry, so later lookups by the same key no longer find it.
                FinishDocumentRequest request = FinishDocumentRequest.builder().token(
                                                  preparedDocument.getToken()).build();
                preparedDocument.getHandle().finish(request);
                ((ViewhostDocumentController)this.payload)
                .removePreparedDocument(
                    "presentation://amzn1.as-tt.v1.Domain:Application:"
                    + "Music/NowPlaying");
                return;
            } else {
                return;
            }
        // The default branch sends the Intent in extra through the helper's context, with payload
        // passed as the second sendBroadcast argument.
        default:
            BroadcastHelper broadcastHelper =
                (BroadcastHelper) this.target;
            broadcastHelper.context.sendBroadcast(
                (Intent) this.extra, (String) this.payload);
            return;
        }
    }

    /**
     * Same fields as the other constructor, but taskType comes last and payload may be any Object.
     */
    public DeferredTask(final Object target, final Object extra, final Object payload, final int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }
}
