/*
 * Bridges a PixelCopy completion callback to a capture helper. The constructor stores the helper,
 * the future and the target bitmap. When the copy finishes, the result code is passed with all
 * three to CaptureImageHelper.completeCapture.
 */
package app.capture;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.amazon.apl.developer.views.CaptureImageHelper;

import java.util.concurrent.CompletableFuture;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final CaptureImageHelper helper;
    public final CompletableFuture future;
    public final Bitmap bitmap;

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        CaptureImageHelper.completeCapture(helper, future, bitmap, copyResult);
    }

    public PixelCopyListener(CaptureImageHelper captureImageHelper, CompletableFuture completableFuture, Bitmap bitmap) {
        this.helper = captureImageHelper;
        this.future = completableFuture;
        this.bitmap = bitmap;
    }
}
