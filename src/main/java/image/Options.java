/*
 * Holds per-request option values in an ArrayMap keyed by Option, and acts as a cache Key whose
 * equality, hash and digest all come from those entries.
 */
package image;

import android.util.ArrayMap;

import java.security.MessageDigest;

public final class Options
        implements Key {
    public final ArrayMap values = new ArrayMap();

    public final void updateDiskCacheKey(MessageDigest digest) {
        for (int i = 0; i < this.values.size(); i++) {
            Option option = (Option) this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            CacheKeyUpdater updater = option.updater;
            // Key bytes are encoded once per Option and reused in later digests.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, digest);
        }
    }

    /**
     * Returns the stored value when the option was set, even if it was set to null; otherwise
     * returns the option's own default, so an unset option created with value 5 yields 5.
     */
    public final Object getValue(Option option) {
        if (this.values.containsKey(option)) {
            return this.values.getOrDefault(option, null);
        }
        return option.value;
    }

    public final boolean equals(Object other) {
        if ((other instanceof Options)) {
            other = (Options) other;
            return this.values.equals(((Options) other).values);
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
