package app.cachekey;

import image.Key;

import java.security.MessageDigest;

/**
 * An {@link image.Key} implementation that adds nothing to the disk cache key.
 *
 * <p>This instance is a singleton and should be obtained using {@link #EMPTY_KEY}.
 */
public final class EmptySignature implements Key {

    /**
     * This is the only instance, since the constructor is private. The default identity equality
     * is therefore enough for equals and hashCode.
     */
    public static final EmptySignature EMPTY_KEY = new EmptySignature();

    private EmptySignature() {}

    /**
     * Writing no bytes leaves the digest unchanged, so this signature never changes a key it is
     * combined with.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
