// Stand-in for Glide's LruBitmapPool, with its maximum size.
package com.bumptech.glide.load.engine.bitmap_recycle;

public final class LruBitmapPool implements BitmapPool {
    private final long maxSize;

    public LruBitmapPool(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public long getMaxSize() {
        return maxSize;
    }
}
