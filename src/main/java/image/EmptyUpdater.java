/*
 * CacheKeyUpdater whose update does nothing, so its options never change a digest.
 */
package image;

import java.security.MessageDigest;

public class EmptyUpdater
        implements CacheKeyUpdater {
    @Override
    public final void update(byte[] keyBytes, Object value, MessageDigest digest) {
    }
}
