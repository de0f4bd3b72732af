/*
 * Holds an immutable key built from an image source URL, a decode region and a sample size. Two
 * keys built from equal parts compare equal and hash alike.
 */
package com.amazon.apl.android.media;

import android.graphics.Rect;

final class AutoValue_DecodedImageBitmapKey extends DecodedImageBitmapKey {

  private final String sourceUrl;

  private final Rect decodeRegion;

  private final int sampleSize;

  public AutoValue_DecodedImageBitmapKey(
      String sourceUrl,
      Rect decodeRegion,
      int sampleSize) {
    // Rejecting null here lets equals and hashCode dereference both fields without checks.
    if (sourceUrl == null) {
      throw new NullPointerException("Null sourceUrl");
    }
    this.sourceUrl = sourceUrl;
    if (decodeRegion == null) {
      throw new NullPointerException("Null decodeRegion");
    }
    this.decodeRegion = decodeRegion;
    this.sampleSize = sampleSize;
  }

  @Override
  public String sourceUrl() {
    return sourceUrl;
  }

  @Override
  public Rect decodeRegion() {
    return decodeRegion;
  }

  @Override
  public int sampleSize() {
    return sampleSize;
  }
  
  @Override
  public String toString() {
    return "DecodedImageBitmapKey{"
        + "sourceUrl=" + sourceUrl + ", "
        + "decodeRegion=" + decodeRegion + ", "
        + "sampleSize=" + sampleSize
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DecodedImageBitmapKey and reads the other key through its accessors. The region
    // is compared with Rect.equals, which matches on its four edges.
    if (o instanceof DecodedImageBitmapKey) {
      DecodedImageBitmapKey that = (DecodedImageBitmapKey) o;
      return (this.sourceUrl.equals(that.sourceUrl()))
           && (this.decodeRegion.equals(that.decodeRegion()))
           && (this.sampleSize == that.sampleSize());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. This
    // covers the same three fields that equals compares.
    int h = 1;
    h *= 1000003;
    h ^= sourceUrl.hashCode();
    h *= 1000003;
    h ^= decodeRegion.hashCode();
    h *= 1000003;
    h ^= sampleSize;
    return h;
  }

}
