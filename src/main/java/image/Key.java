/*
 * Cache key contract covering equality, hashing and a disk-cache digest update, with UTF-8 as
 * CHARSET.
 */
package image;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    boolean equals(Object other);

    void updateDiskCacheKey(MessageDigest digest);

    int hashCode();
}
