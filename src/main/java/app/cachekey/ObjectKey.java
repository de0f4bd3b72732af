package app.cachekey;

import amazon.speech.util.Preconditions;

import image.Key;

import java.security.MessageDigest;

/**
 * An {@link Key} implementation that uses the object's toString() method to build the disk cache key.
 *
 */
public final class ObjectKey implements Key {
    public final Object object;

    /**
     * Constructs a key that uses the object's toString method for the disk cache key.
     *
     * @param object A non null object used to generate the key.
     */
    public ObjectKey(Object object) {
        // Null is rejected here, so equals, hashCode and toString can use object without further
        // checks.
        Preconditions.checkNotNull(object, "Argument must not be null");
        this.object = object;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk key depends only on toString(), encoded with CHARSET. Two objects with equal
        // toString() output share a disk key even when equals() says they differ.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            // Equality and hashCode delegate to the wrapped object, so they follow its equals()
            // rather than its toString().
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
