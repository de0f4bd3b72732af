/*
 * Callback that feeds an option's key bytes and value into a MessageDigest.
 */
package image;

import java.security.MessageDigest;

public abstract interface CacheKeyUpdater {
    public abstract void update(byte[] keyBytes, Object value, MessageDigest digest);
}
