/*
 * Immutable runtime settings, filled in through a fluent Builder whose build() checks that every
 * required property was set before passing the values to the private constructor. The resulting
 * object exposes each value through a getter, and equals and hashCode cover all twelve properties.
 * packageCache is the one property that may be null. Builder keeps booleans and ints in boxed
 * wrappers so that an unset value reads as null and can be reported. Nothing is checked beyond
 * presence, so cache sizes of zero or below pass straight through.
 */
package com.amazon.apl.android;

import androidx.annotation.Nullable;

import com.amazon.apl.android.bitmap.IBitmapCache;
import com.amazon.apl.android.bitmap.IBitmapPool;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.font.IFontResolver;

final class AutoValue_RuntimeConfig extends RuntimeConfig {

  private final IFontResolver fontResolver;

  private final boolean simulateMeasureAndLayoutEnabled;

  private final boolean preloadingFontsEnabled;

  private final boolean enableHardwareAccelerationForAVG;

  private final IBitmapPool bitmapPool;

  private final IBitmapCache bitmapCache;

  /**
   * Optional: build() does not require it, and equals and hashCode treat two nulls as equal and
   * hash null as 0.
   */
  private final @Nullable IPackageCache packageCache;

  private final boolean clearViewsOnFinish;

  private final boolean embeddedFontResolverEnabled;

  private final int textLayoutCacheSize;

  private final int textPaintCacheSize;

  private final int textWidthCacheSize;

  /**
   * Private, so Builder.build() is the only way to create an instance; it runs no checks of its
   * own and relies on build() having rejected unset required properties.
   */
  private AutoValue_RuntimeConfig(
      IFontResolver fontResolver,
      boolean simulateMeasureAndLayoutEnabled,
      boolean preloadingFontsEnabled,
      boolean enableHardwareAccelerationForAVG,
      IBitmapPool bitmapPool,
      IBitmapCache bitmapCache,
      @Nullable IPackageCache packageCache,
      boolean clearViewsOnFinish,
      boolean embeddedFontResolverEnabled,
      int textLayoutCacheSize,
      int textPaintCacheSize,
      int textWidthCacheSize) {
    this.fontResolver = fontResolver;
    this.simulateMeasureAndLayoutEnabled = simulateMeasureAndLayoutEnabled;
    this.preloadingFontsEnabled = preloadingFontsEnabled;
    this.enableHardwareAccelerationForAVG = enableHardwareAccelerationForAVG;
    this.bitmapPool = bitmapPool;
    this.bitmapCache = bitmapCache;
    this.packageCache = packageCache;
    this.clearViewsOnFinish = clearViewsOnFinish;
    this.embeddedFontResolverEnabled = embeddedFontResolverEnabled;
    this.textLayoutCacheSize = textLayoutCacheSize;
    this.textPaintCacheSize = textPaintCacheSize;
    this.textWidthCacheSize = textWidthCacheSize;
  }

  @Override
  public IFontResolver getFontResolver() {
    return fontResolver;
  }

  @Override
  public boolean isSimulateMeasureAndLayoutEnabled() {
    return simulateMeasureAndLayoutEnabled;
  }

  @Override
  public boolean isPreloadingFontsEnabled() {
    return preloadingFontsEnabled;
  }

  @Override
  public boolean isEnableHardwareAccelerationForAVG() {
    return enableHardwareAccelerationForAVG;
  }

  @Override
  public IBitmapPool getBitmapPool() {
    return bitmapPool;
  }

  @Override
  public IBitmapCache getBitmapCache() {
    return bitmapCache;
  }

  @Override
  public @Nullable IPackageCache getPackageCache() {
    return packageCache;
  }

  @Override
  public boolean isClearViewsOnFinish() {
    return clearViewsOnFinish;
  }

  @Override
  public boolean isEmbeddedFontResolverEnabled() {
    return embeddedFontResolverEnabled;
  }

  @Override
  public int getTextLayoutCacheSize() {
    return textLayoutCacheSize;
  }

  @Override
  public int getTextPaintCacheSize() {
    return textPaintCacheSize;
  }

  @Override
  public int getTextWidthCacheSize() {
    return textWidthCacheSize;
  }

  /**
   * Every property is printed through its own toString, and an unset packageCache appears as the
   * text null.
   */
  @Override
  public String toString() {
    return "RuntimeConfig{"
         + "fontResolver=" + fontResolver + ", "
         + "simulateMeasureAndLayoutEnabled=" + simulateMeasureAndLayoutEnabled + ", "
         + "preloadingFontsEnabled=" + preloadingFontsEnabled + ", "
         + "enableHardwareAccelerationForAVG=" + enableHardwareAccelerationForAVG + ", "
         + "bitmapPool=" + bitmapPool + ", "
         + "bitmapCache=" + bitmapCache + ", "
         + "packageCache=" + packageCache + ", "
         + "clearViewsOnFinish=" + clearViewsOnFinish + ", "
         + "embeddedFontResolverEnabled=" + embeddedFontResolverEnabled + ", "
         + "textLayoutCacheSize=" + textLayoutCacheSize + ", "
         + "textPaintCacheSize=" + textPaintCacheSize + ", "
         + "textWidthCacheSize=" + textWidthCacheSize
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RuntimeConfig is accepted and compared through its getters, so a different
    // implementation with matching values is equal. Resolver, pool and caches are compared with
    // their own equals, so two configs sharing distinct but equivalent objects are equal only if
    // those classes say so.
    if (o instanceof RuntimeConfig) {
      RuntimeConfig that = (RuntimeConfig) o;
      return (this.fontResolver.equals(that.getFontResolver()))
           && (this.simulateMeasureAndLayoutEnabled == that.isSimulateMeasureAndLayoutEnabled())
           && (this.preloadingFontsEnabled == that.isPreloadingFontsEnabled())
           && (this.enableHardwareAccelerationForAVG == that.isEnableHardwareAccelerationForAVG())
           && (this.bitmapPool.equals(that.getBitmapPool()))
           && (this.bitmapCache.equals(that.getBitmapCache()))
           && ((this.packageCache == null) ? (that.getPackageCache() == null) : this.packageCache.equals(that.getPackageCache()))
           && (this.clearViewsOnFinish == that.isClearViewsOnFinish())
           && (this.embeddedFontResolverEnabled == that.isEmbeddedFontResolverEnabled())
           && (this.textLayoutCacheSize == that.getTextLayoutCacheSize())
           && (this.textPaintCacheSize == that.getTextPaintCacheSize())
           && (this.textWidthCacheSize == that.getTextWidthCacheSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the properties into h$ in the same order equals checks them: multiply by 1000003, then
    // XOR in the property's hash. Because multiply and XOR alternate, the order of the properties
    // changes the result, and overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= fontResolver.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, so enabling
    // simulateMeasureAndLayoutEnabled changes this step from XOR 1237 to XOR 1231.
    h$ ^= simulateMeasureAndLayoutEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= preloadingFontsEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enableHardwareAccelerationForAVG ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= bitmapPool.hashCode();
    h$ *= 1000003;
    h$ ^= bitmapCache.hashCode();
    h$ *= 1000003;
    h$ ^= (packageCache == null) ? 0 : packageCache.hashCode();
    h$ *= 1000003;
    h$ ^= clearViewsOnFinish ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= embeddedFontResolverEnabled ? 1231 : 1237;
    h$ *= 1000003;
    // Int properties are XORed in as they are, so a textLayoutCacheSize of 0 leaves h$ unchanged
    // at this step apart from the preceding multiply.
    h$ ^= textLayoutCacheSize;
    h$ *= 1000003;
    h$ ^= textPaintCacheSize;
    h$ *= 1000003;
    h$ ^= textWidthCacheSize;
    return h$;
  }

  /**
   * Mutable, and build() does not reset it, so one Builder can produce several configs, each from
   * the values it holds at that moment. Every setter returns this for chaining.
   */
  public static final class Builder extends RuntimeConfig.Builder {
    private IFontResolver fontResolver;
    /**
     * Boxed so that null means never set, which lets build() name each missing property.
     */
    private Boolean simulateMeasureAndLayoutEnabled;
    private Boolean preloadingFontsEnabled;
    private Boolean enableHardwareAccelerationForAVG;
    private IBitmapPool bitmapPool;
    private IBitmapCache bitmapCache;
    private @Nullable IPackageCache packageCache;
    private Boolean clearViewsOnFinish;
    private Boolean embeddedFontResolverEnabled;
    private Integer textLayoutCacheSize;
    private Integer textPaintCacheSize;
    private Integer textWidthCacheSize;
    Builder() {
    }
    @Override
    public RuntimeConfig.Builder fontResolver(IFontResolver fontResolver) {
      // Null is rejected when the value is set, so build() can only report fontResolver missing if
      // this setter was never called.
      if (fontResolver == null) {
        throw new NullPointerException("Null fontResolver");
      }
      this.fontResolver = fontResolver;
      return this;
    }
    @Override
    public RuntimeConfig.Builder simulateMeasureAndLayoutEnabled(boolean simulateMeasureAndLayoutEnabled) {
      this.simulateMeasureAndLayoutEnabled = simulateMeasureAndLayoutEnabled;
      return this;
    }
    @Override
    public RuntimeConfig.Builder preloadingFontsEnabled(boolean preloadingFontsEnabled) {
      this.preloadingFontsEnabled = preloadingFontsEnabled;
      return this;
    }
    @Override
    public RuntimeConfig.Builder enableHardwareAccelerationForAVG(boolean enableHardwareAccelerationForAVG) {
      this.enableHardwareAccelerationForAVG = enableHardwareAccelerationForAVG;
      return this;
    }
    @Override
    public RuntimeConfig.Builder bitmapPool(IBitmapPool bitmapPool) {
      if (bitmapPool == null) {
        throw new NullPointerException("Null bitmapPool");
      }
      this.bitmapPool = bitmapPool;
      return this;
    }
    @Override
    public RuntimeConfig.Builder bitmapCache(IBitmapCache bitmapCache) {
      if (bitmapCache == null) {
        throw new NullPointerException("Null bitmapCache");
      }
      this.bitmapCache = bitmapCache;
      return this;
    }
    @Override
    public RuntimeConfig.Builder packageCache(IPackageCache packageCache) {
      this.packageCache = packageCache;
      return this;
    }
    @Override
    public RuntimeConfig.Builder clearViewsOnFinish(boolean clearViewsOnFinish) {
      this.clearViewsOnFinish = clearViewsOnFinish;
      return this;
    }
    @Override
    public RuntimeConfig.Builder embeddedFontResolverEnabled(boolean embeddedFontResolverEnabled) {
      this.embeddedFontResolverEnabled = embeddedFontResolverEnabled;
      return this;
    }
    @Override
    public RuntimeConfig.Builder textLayoutCacheSize(int textLayoutCacheSize) {
      this.textLayoutCacheSize = textLayoutCacheSize;
      return this;
    }
    @Override
    public RuntimeConfig.Builder textPaintCacheSize(int textPaintCacheSize) {
      this.textPaintCacheSize = textPaintCacheSize;
      return this;
    }
    @Override
    public RuntimeConfig.Builder textWidthCacheSize(int textWidthCacheSize) {
      this.textWidthCacheSize = textWidthCacheSize;
      return this;
    }
    @Override
    public RuntimeConfig build() {
      // Gathers every unset required property before failing. If only fontResolver and
      // textWidthCacheSize were never set, the message reads "Missing required properties:
      // fontResolver textWidthCacheSize", because each name carries a leading space.
      String missing = "";
      if (this.fontResolver == null) {
        missing += " fontResolver";
      }
      if (this.simulateMeasureAndLayoutEnabled == null) {
        missing += " simulateMeasureAndLayoutEnabled";
      }
      if (this.preloadingFontsEnabled == null) {
        missing += " preloadingFontsEnabled";
      }
      if (this.enableHardwareAccelerationForAVG == null) {
        missing += " enableHardwareAccelerationForAVG";
      }
      if (this.bitmapPool == null) {
        missing += " bitmapPool";
      }
      if (this.bitmapCache == null) {
        missing += " bitmapCache";
      }
      if (this.clearViewsOnFinish == null) {
        missing += " clearViewsOnFinish";
      }
      if (this.embeddedFontResolverEnabled == null) {
        missing += " embeddedFontResolverEnabled";
      }
      if (this.textLayoutCacheSize == null) {
        missing += " textLayoutCacheSize";
      }
      if (this.textPaintCacheSize == null) {
        missing += " textPaintCacheSize";
      }
      if (this.textWidthCacheSize == null) {
        missing += " textWidthCacheSize";
      }
      // The throw happens before construction, so no partly filled config is ever returned.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values unbox here, and the checks above ensure none is null, so unboxing cannot
      // throw.
      return new AutoValue_RuntimeConfig(
          this.fontResolver,
          this.simulateMeasureAndLayoutEnabled,
          this.preloadingFontsEnabled,
          this.enableHardwareAccelerationForAVG,
          this.bitmapPool,
          this.bitmapCache,
          this.packageCache,
          this.clearViewsOnFinish,
          this.embeddedFontResolverEnabled,
          this.textLayoutCacheSize,
          this.textPaintCacheSize,
          this.textWidthCacheSize);
    }
  }

}
