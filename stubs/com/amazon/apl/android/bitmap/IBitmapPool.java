// Stand-in for the view library's IBitmapPool: where the renderer gets bitmaps to draw into.
package com.amazon.apl.android.bitmap;

import android.graphics.Bitmap;

public interface IBitmapPool {
    Bitmap createBitmap(int width, int height, Bitmap.Config config);
}
