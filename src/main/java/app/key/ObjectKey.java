package app.key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

/**
 * Wraps an object as a {@link Key} whose equality and hash code follow the wrapped object.
 */
public final class ObjectKey implements Key {
    private final Object object;

    /**
     * The wrapped object must be non-null, because equals, hashCode and updateDigest all
     * dereference it.
     */
    public ObjectKey(Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // The digest bytes come from toString() encoded with Key.CHARSET, not from the
        // object's equals().
        digest.update(object.toString().getBytes(Key.CHARSET));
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
