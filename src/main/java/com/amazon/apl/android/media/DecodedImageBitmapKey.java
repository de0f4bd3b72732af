package com.amazon.apl.android.media;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.amazon.apl.android.bitmap.BitmapKey;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DecodedImageBitmapKey implements BitmapKey {

  /**
   * Throws NullPointerException for a null url or region. Keys are equal only when url, region and
   * sample size all match.
   */
  @NonNull
  public static DecodedImageBitmapKey create(@NonNull final String sourceUrl, @NonNull Rect region,
                                             int sampleSize) {
    return new AutoValue_DecodedImageBitmapKey(sourceUrl, region, sampleSize);
  }

  /**
   * Returns the source url of the Image.
   */
  @NonNull
  public abstract String sourceUrl();

  /**
   * Returns the {@link Rect} decode region.
   */
  @NonNull
  public abstract Rect decodeRegion();

  /**
   * Returns the sample size used when decoding.
   */
  public abstract int sampleSize();
}
