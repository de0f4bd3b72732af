// Stand-in for the view library's FilterExecutor: runs a document's image filters.
package com.amazon.apl.android.image.filters;

import android.graphics.Bitmap;

import com.amazon.apl.android.bitmap.IBitmapFactory;

public class FilterExecutor {
    /** Documents load no images in the stand-in, so no filter is applied: the bitmap is kept. */
    public static Object a(Bitmap bitmap, IBitmapFactory factory) {
        return bitmap;
    }
}
