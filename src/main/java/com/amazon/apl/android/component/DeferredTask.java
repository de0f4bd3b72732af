/*
 * Wraps a deferred call in a Runnable made of four untyped argument slots and a type code. The
 * calls cover image and vector-graphic application, content retrieval, devtools query and command
 * dispatch, Rive loading, command execution, live-preview dispatch and view capture. run switches
 * on the code, casts each slot to the type the target method expects and calls that static method.
 * Nothing is checked when the task is built, so a slot of the wrong type shows up only as a
 * ClassCastException when the task runs.
 */
package com.amazon.apl.android.component;

import amazon.speech.simclient.directive.Directive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import app.capture.PixelCopyListener;

import com.amazon.alexa.transcriptionextension.receiver.LivePreviewReceiver;
import com.amazon.alexaext.ResourceHolder;
import com.amazon.apl.android.Image;
import com.amazon.apl.android.VectorGraphic;
import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.graphic.APLVectorGraphicView;
import com.amazon.apl.android.views.APLImageView;
import com.amazon.apl.developer.views.CaptureImageHelper;
import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.views.IAPLView;
import com.amazon.apl.rive.extension.RiveComponentState;
import com.amazon.apl.rive.extension.RiveExtension;
import com.amazon.apl.viewhost.internal.DocumentHandleImpl;
import com.amazon.apl.viewhost.internal.ViewhostImpl;
import com.amazon.apl.viewhost.request.ExecuteCommandsRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

/**
 * Simple runnable. The deferred call is chosen by type.
 */
public final class DeferredTask implements Runnable {
    @Override
    public void run() {
        // Slot order is not uniform: for PROCESS_IMAGE the bitmap is in arg3 and the adapter in
        // arg0, so each branch must read the slots in the order its creator stored them.
        switch (type) {
            case PROCESS_IMAGE:
                ImageViewAdapter.applyBitmapAsync((Bitmap)arg3, (Image)arg1, (ImageViewAdapter)arg0, (APLImageView)arg2);
                break;
            case PROCESS_GRAPHIC:
                VectorGraphicViewAdapter.applyGraphic((VectorGraphicViewAdapter)arg0, (VectorGraphic)arg1, (APLVectorGraphicView)arg2, (String)arg3);
                break;
            // Codes 2 and 3 differ only in the failure callback type the last slot must hold:
            // FailureCallbackV2 for retrieveV2, FailureCallback for retrieve.
            case CALL_SOURCE_RETRIEVE:
                ContentRetriever.retrieveV2((ContentRetriever)arg0, (Uri)arg1, (IContentRetriever.SuccessCallback)arg2, (IContentRetriever.FailureCallbackV2)arg3);
                break;
            case CALL_SOURCE_RETRIEVE_LEGACY:
                ContentRetriever.retrieve((ContentRetriever)arg0, (Uri)arg1, (IContentRetriever.SuccessCallback)arg2, (IContentRetriever.FailureCallback)arg3);
                break;
            case CALL_DISPATCH_QUERY:
                ViewTypeTarget.dispatchQuery((IAPLView)arg0, (String)arg1, (List)arg2, (IDTCallback)arg3);
                break;
            case CALL_DISPATCH_COMMAND:
                // arg1 is cast to Long, so it must be a boxed Long; an Integer stored there, such
                // as 5 instead of 5L, fails the cast.
                ViewTypeTarget.dispatchCommand((ViewTypeTarget)arg0, (Long) arg1, (String) arg2, (JSONObject) arg3);
                break;
            case LOAD_BYTES_IF_CURRENT:
                RiveExtension.loadBytesIfCurrent((RiveExtension)arg0, (String)arg1, (RiveComponentState)arg2, (byte[])arg3);
                break;
            case ATTTACH_AND_LOAD:
                RiveExtension.attachViewAndLoad((RiveExtension)arg0, (RiveComponentState)arg1, (ResourceHolder.ViewDelegate)arg2, (String)arg3);
                break;
            case EXECUTE_REQUEST:
                DocumentHandleImpl.executeRequest((DocumentHandleImpl)arg0, (String)arg1, (ExecuteCommandsRequest)arg2, (ViewhostImpl)arg3);
                break;
            case DISPATCH_TO_LISTENER:
                LivePreviewReceiver.dispatchToListener((Map.Entry) arg0,
                        (Context) arg1, (Intent) arg2, (Directive) arg3);
                break;
            case CAPTURE_VIEW:
                CaptureImageHelper.copyPixels((Activity) arg0, (Rect) arg1, (Bitmap)arg3, (PixelCopyListener)arg2);
                break;
            // Any code other than 0–10 runs captureView, which takes a View, a Canvas, a
            // CompletableFuture and a Bitmap from slots 0 to 3.
            default:
                CaptureImageHelper.captureView((View) arg0, (Canvas) arg1, (CompletableFuture) arg2, (Bitmap)arg3);
                break;
        }
    }

    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final int type;

    /**
     * The codes are private, so code outside this class that uses the five-argument constructor
     * passes the bare number, for example 9 for dispatch to listener.
     */
    private static final int PROCESS_IMAGE = 0;
    private static final int PROCESS_GRAPHIC = 1;
    private static final int CALL_SOURCE_RETRIEVE = 2;
    private static final int CALL_SOURCE_RETRIEVE_LEGACY = 3;
    private static final int CALL_DISPATCH_COMMAND = 4;
    private static final int CALL_DISPATCH_QUERY = 5;
    private static final int LOAD_BYTES_IF_CURRENT = 6;
    private static final int ATTTACH_AND_LOAD = 7;
    private static final int EXECUTE_REQUEST = 8;
    private static final int DISPATCH_TO_LISTENER = 9;
    private static final int CAPTURE_VIEW = 10;

    // Pixel copy of an activity region; the listener goes in arg2 and the bitmap in arg3
    public DeferredTask(Activity activity, Rect destinationRect, Bitmap bitmap, PixelCopyListener listener) {
        type = CAPTURE_VIEW;
        arg0 = activity;
        arg1 = destinationRect;
        arg3 = bitmap;
        arg2 = listener;
    }

    /**
     * General constructor. The type code goes last and must match how arg0 to arg3 are filled,
     * because run reads them purely by position.
     */
    public DeferredTask(Object arg0, Object arg1, Object arg2, Object arg3, int type) {
        this.type = type;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
