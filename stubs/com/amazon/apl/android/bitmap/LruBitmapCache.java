// Stand-in for the view library's LruBitmapCache: a bitmap cache bounded by bytes, least recently
// used first out.
package com.amazon.apl.android.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapCache implements IBitmapCache {

    private final LruCache<BitmapKey, Bitmap> mCache;

    public LruBitmapCache(int maxBytes) {
        mCache = new LruCache<BitmapKey, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(BitmapKey key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(BitmapKey key) {
        return mCache.get(key);
    }

    @Override
    public void putBitmap(BitmapKey key, Bitmap bitmap) {
        mCache.put(key, bitmap);
    }
}
