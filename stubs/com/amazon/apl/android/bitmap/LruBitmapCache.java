// Stand-in for the view library's LruBitmapCache: a bitmap cache bounded by bytes (the stand-in
// decodes no images to keep in it).
package com.amazon.apl.android.bitmap;

public class LruBitmapCache implements IBitmapCache {

    public LruBitmapCache(int maxBytes) {
    }
}
