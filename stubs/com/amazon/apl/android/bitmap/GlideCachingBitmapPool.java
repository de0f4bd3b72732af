// Stand-in for the view library's GlideCachingBitmapPool: the renderer's bitmaps from the app's
// Glide pool. Glide's stand-in pool keeps no bitmaps, so each bitmap is a new one.
package com.amazon.apl.android.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class GlideCachingBitmapPool implements IBitmapPool {
    public GlideCachingBitmapPool(BitmapPool pool) {
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
