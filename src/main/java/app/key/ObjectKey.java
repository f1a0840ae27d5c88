package app.key;

import java.security.MessageDigest;

import util.Preconditions;

import app.cache.CacheKey;

/**
 * Wraps an object as a {@link CacheKey} whose equality and hash code follow the wrapped object.
 */
public final class ObjectKey implements CacheKey {
    private final Object object;

    /**
     * The wrapped object must be non-null, because equals, hashCode and updateDigest all
     * dereference it.
     */
    public ObjectKey(Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        // The digest bytes come from toString() encoded with CacheKey.CHARSET, not from the
        // object's equals().
        digest.update(object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + '}';
    }
}
