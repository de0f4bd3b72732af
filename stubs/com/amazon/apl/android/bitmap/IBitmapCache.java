// Stand-in for the view library's IBitmapCache: decoded images kept by key.
package com.amazon.apl.android.bitmap;

import android.graphics.Bitmap;

public interface IBitmapCache {
    Bitmap getBitmap(BitmapKey key);

    void putBitmap(BitmapKey key, Bitmap bitmap);
}
