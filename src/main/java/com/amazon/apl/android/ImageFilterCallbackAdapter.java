/*
 * Forwards extension image filter requests to a static processor chosen by a selector fixed at
 * construction: 0 uses APLOptions, and any other value uses RenderingContext.
 */
package com.amazon.apl.android;

import android.graphics.Bitmap;

import com.amazon.apl.android.dependencies.ExtensionFilterParameters;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;

public final class ImageFilterCallbackAdapter implements IExtensionImageFilterCallback {
    // Selects which image filter implementation this adapter delegates to.
    public final int selector;

    public ImageFilterCallbackAdapter(int selector) {
        this.selector = selector;
    }

    @Override
    public final Bitmap processImage(Bitmap source, Bitmap output,
            ExtensionFilterParameters extensionFilterParameters) {
        // The chosen processor receives source, output and parameters unchanged, and its Bitmap is
        // returned directly.
        switch (this.selector) {
            case 0:
                return APLOptions.processExtensionImage(source, output, extensionFilterParameters);
            default:
                return RenderingContext.processExtensionImage(source, output, extensionFilterParameters);
        }
    }
}
