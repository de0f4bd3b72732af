/*
 * Names one configurable value by a non-empty string key, together with a default value and a
 * CacheKeyUpdater that decides how the option enters a disk-cache digest. Equality and hashing use
 * the key alone.
 */
package image;

import android.text.TextUtils;

import amazon.speech.util.Preconditions;

public final class Option {
    public static final EmptyUpdater DEFAULT_UPDATER = new EmptyUpdater();
    public final String key;
    /**
     * Stays null until Options.updateDiskCacheKey first encodes the key; it is volatile so other
     * threads see the cached bytes.
     */
    public volatile byte[] keyBytes;
    public final Object value;
    public final CacheKeyUpdater updater;

    public Option(String key, Object value, CacheKeyUpdater updater) {
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
            this.value = value;
            Preconditions.checkNotNull(updater, "Argument must not be null");
            this.updater = updater;
            return;
        }
        throw new IllegalArgumentException("Must not be null or empty");
    }

    /**
     * The argument order is value, then key; the no-op updater keeps such options out of the
     * digest.
     */
    public static Option disk(Object value, String key) {
        return new Option(key, value, DEFAULT_UPDATER);
    }

    /**
     * Two options with equal keys but different values or updaters compare equal, so a map holds
     * only one of them.
     */
    public final boolean equals(Object other) {
        if ((other instanceof Option)) {
            other = (Option) other;
            return this.key.equals(((Option) other).key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        return amazon.speech.simclient.directive.SimClientUtils.appendTwoStrings(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
