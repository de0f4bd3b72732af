// Stand-in for the view library's IBitmapCache: decoded images kept by key (the stand-in decodes
// none, so nothing reads or fills it).
package com.amazon.apl.android.bitmap;

public interface IBitmapCache {
}
