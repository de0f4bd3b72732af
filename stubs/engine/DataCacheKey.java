// Stand-in for an image-loading library's (Glide) data cache key.
package engine;

import image.Key;

import java.security.MessageDigest;

public final class DataCacheKey implements Key {
    public final Key sourceKey;

    public DataCacheKey(Key sourceKey) {
        this.sourceKey = sourceKey;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        sourceKey.updateDiskCacheKey(digest);
    }
}
