/*
 * Packs an integer kind and six untyped slots into a Runnable so that one of two rendering calls
 * can run later with its arguments fixed in advance. run() picks the call by kind and casts each
 * slot to the type that call expects. The caller must therefore fill the slots in the order run()
 * reads them; a wrong object fails with ClassCastException only when the task runs, not when it is
 * built.
 */
package com.amazon.apl.android.scenegraph.rendering;

import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.IAPLViewPresenter;
import com.amazon.apl.android.RenderingContext;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.bitmap.BitmapKey;
import com.amazon.apl.android.image.filters.bitmap.Size;
import com.amazon.apl.android.scaling.ViewportMetrics;
import com.amazon.apl.android.scenegraph.APLLayer;
import com.amazon.apl.android.sgcontent.Node;
import com.amazon.apl.viewhost.internal.DocumentHandleImpl;
import com.amazon.apl.viewhost.internal.ViewhostImpl;

import java.util.concurrent.Future;

public final class RenderTask implements Runnable {
    public final int kind;
    /**
     * The type of each slot depends on kind: for example, arg1 is a Future for kind 0 and a
     * ViewhostImpl for every other kind.
     */
    public final Object arg1, arg2, arg3, arg4, arg5, arg6;

    /**
     * run() reads the slots by position whatever these parameter names say, so the third argument
     * is a BitmapKey for kind 0 and the presenter for a document render.
     */
    public RenderTask(Object component, Object context, Object cellBounds, Object cropBounds, Object frame, Object chunk, int kind) {
        this.kind = kind;
        this.arg1 = component;
        this.arg2 = context;
        this.arg3 = cellBounds;
        this.arg4 = cropBounds;
        this.arg5 = frame;
        this.arg6 = chunk;
    }

    // kind 0 renders a node into a layer bitmap; any other kind renders a document in the viewhost.
    @Override
    public final void run() {
        // Only 0 selects the bitmap path; every other value, including negatives, falls through to
        // the document path.
        switch (kind) {
            case 0:
                final Future future = (Future) arg1;
                final Node frame = (Node) arg5;
                final BitmapKey key = (BitmapKey) arg3;
                final Size size = (Size) arg4;
                APLRender.renderNodeBitmap(future, (RenderingContext) arg2, key, size, frame, (APLLayer) arg6);
                break;
            default:
                final ViewhostImpl viewhost = (ViewhostImpl) arg1;
                final DocumentHandleImpl handle = (DocumentHandleImpl) arg2;
                final IAPLViewPresenter presenter = (IAPLViewPresenter) arg3;
                final ViewportMetrics metrics = (ViewportMetrics) arg4;
                final RootConfig config = (RootConfig) arg5;
                final APLOptions options = (APLOptions) arg6;
                ViewhostImpl.renderDocument(viewhost, handle, presenter, metrics, config, options);
        }
    }
}
