// Stand-in for the view library's IBitmapFactory: makes bitmaps for image filters.
package com.amazon.apl.android.bitmap;

public interface IBitmapFactory {
}
