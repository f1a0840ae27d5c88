package app.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * An empty object to use in place of a key for situations where a key is optional.
 */
public final class EmptySignature implements Key {

    /**
     * The constructor is private, so every empty key is this one shared instance.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Adds no bytes, so this key leaves any digest it is part of unchanged.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
