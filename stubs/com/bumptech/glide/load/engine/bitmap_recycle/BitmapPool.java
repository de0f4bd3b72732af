// Stand-in for Glide's BitmapPool: a pool of reusable bitmaps up to a maximum size in bytes.
package com.bumptech.glide.load.engine.bitmap_recycle;

public interface BitmapPool {
    long getMaxSize();
}
