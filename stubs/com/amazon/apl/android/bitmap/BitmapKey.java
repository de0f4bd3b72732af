// Stand-in for the view library's BitmapKey: identifies a decoded image in the bitmap cache.
package com.amazon.apl.android.bitmap;

public interface BitmapKey {
}
