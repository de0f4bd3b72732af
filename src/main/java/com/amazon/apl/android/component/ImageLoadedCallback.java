/*
 * Holds the adapter, image and view that an image request started with. When processing ends, it
 * passes the resulting bitmap together with them to ImageViewAdapter.applyProcessedBitmap, so the
 * adapter knows which component and view the bitmap belongs to.
 */
package com.amazon.apl.android.component;

import android.graphics.Bitmap;

import com.amazon.apl.android.Image;
import com.amazon.apl.android.views.APLImageView;

/**
 * Callback that hands a processed bitmap back to the image adapter.
 */
public final class ImageLoadedCallback implements ImageViewAdapter.ImageProcessingFinished {
    public final ImageViewAdapter adapter;
    public final APLImageView view;
    public final Image image;
    public ImageLoadedCallback(ImageViewAdapter adapter, Image image, APLImageView view) {
        this.adapter = adapter;
        this.view = view;
        this.image = image;
    }

    @Override
    public void accept(Bitmap bitmap) {
        ImageViewAdapter.applyProcessedBitmap(bitmap, image, adapter, view);
    }
}
