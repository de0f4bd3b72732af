// Stand-in for Glide's Glide singleton (Glide is served only as an AAR): holds the bitmap pool,
// sized as Glide sizes it from the memory class and the screen (one screen of ARGB_8888 pixels on
// API 26+, nothing on a low-RAM device, capped by the app's share of the memory class).
package com.bumptech.glide;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public final class Glide {
    private static final int BYTES_PER_ARGB_8888_PIXEL = 4;
    private static final int MEMORY_CACHE_TARGET_SCREENS = 2;
    private static volatile Glide glide;

    private final BitmapPool bitmapPool;

    private Glide(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide(new LruBitmapPool(bitmapPoolSize(context.getApplicationContext())));
                }
            }
        }
        return glide;
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    private static long bitmapPoolSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean lowRam = activityManager.isLowRamDevice();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long maxSize = Math.round(activityManager.getMemoryClass() * 1024L * 1024L * (lowRam ? 0.33 : 0.4));
        long screenSize = (long) metrics.widthPixels * metrics.heightPixels * BYTES_PER_ARGB_8888_PIXEL;
        long poolSize = lowRam ? 0 : screenSize;
        long cacheSize = screenSize * MEMORY_CACHE_TARGET_SCREENS;
        if (poolSize + cacheSize > maxSize) {
            long part = maxSize / ((lowRam ? 0 : 1) + MEMORY_CACHE_TARGET_SCREENS);
            poolSize = lowRam ? 0 : part;
        }
        return poolSize;
    }
}
