// Stand-in for the view library's RuntimeConfig: process-wide renderer settings. The present
// AutoValue_RuntimeConfig implements it; builder() gives the library's defaults.
package com.amazon.apl.android;

import android.graphics.Bitmap;

import com.amazon.apl.android.bitmap.IBitmapCache;
import com.amazon.apl.android.bitmap.IBitmapPool;
import com.amazon.apl.android.bitmap.LruBitmapCache;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.font.IFontResolver;
import com.amazon.apl.android.font.TypefaceResolver;

public abstract class RuntimeConfig {

    public abstract IFontResolver getFontResolver();
    public abstract boolean isSimulateMeasureAndLayoutEnabled();
    public abstract boolean isPreloadingFontsEnabled();
    public abstract boolean isEnableHardwareAccelerationForAVG();
    public abstract IBitmapPool getBitmapPool();
    public abstract IBitmapCache getBitmapCache();
    public abstract IPackageCache getPackageCache();
    public abstract boolean isClearViewsOnFinish();
    public abstract boolean isEmbeddedFontResolverEnabled();
    public abstract int getTextLayoutCacheSize();
    public abstract int getTextPaintCacheSize();
    public abstract int getTextWidthCacheSize();

    public static Builder builder() {
        return new AutoValue_RuntimeConfig.Builder()
                .fontResolver(new TypefaceResolver())
                .simulateMeasureAndLayoutEnabled(false)
                .preloadingFontsEnabled(true)
                .enableHardwareAccelerationForAVG(true)
                .bitmapPool(Bitmap::createBitmap)
                .bitmapCache(new LruBitmapCache(4 * 1024 * 1024))
                .clearViewsOnFinish(true)
                .embeddedFontResolverEnabled(false)
                .textLayoutCacheSize(500)
                .textPaintCacheSize(500)
                .textWidthCacheSize(500);
    }

    public abstract static class Builder {
        public abstract Builder fontResolver(IFontResolver fontResolver);
        public abstract Builder simulateMeasureAndLayoutEnabled(boolean simulateMeasureAndLayoutEnabled);
        public abstract Builder preloadingFontsEnabled(boolean preloadingFontsEnabled);
        public abstract Builder enableHardwareAccelerationForAVG(boolean enableHardwareAccelerationForAVG);
        public abstract Builder bitmapPool(IBitmapPool bitmapPool);
        public abstract Builder bitmapCache(IBitmapCache bitmapCache);
        public abstract Builder packageCache(IPackageCache packageCache);
        public abstract Builder clearViewsOnFinish(boolean clearViewsOnFinish);
        public abstract Builder embeddedFontResolverEnabled(boolean embeddedFontResolverEnabled);
        public abstract Builder textLayoutCacheSize(int textLayoutCacheSize);
        public abstract Builder textPaintCacheSize(int textPaintCacheSize);
        public abstract Builder textWidthCacheSize(int textWidthCacheSize);
        public abstract RuntimeConfig build();
    }
}
