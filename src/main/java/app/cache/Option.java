/*
 * Describes one named setting with a default value and a hook that feeds its value into a message
 * digest for cache keys. Instances are compared and hashed by key alone, so two options with the
 * same key but different defaults or updaters count as equal. The key's bytes are encoded lazily
 * and handed to the updater on each update call.
 */
package app.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import static com.bumptech.glide.util.Preconditions.checkNotEmpty;
import static com.bumptech.glide.util.Preconditions.checkNotNull;

public final class Option<T> {

  /**
   * Does nothing, so options built by keyOnly or withDefault add nothing to a digest.
   */
  private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
  };

  private final String key;
  private final T defaultValue;
  private final CacheKeyUpdater<T> updater;
  /**
   * Filled on the first getKeyBytes call; volatile, so other threads see the array once it is set.
   */
  private volatile byte[] keyBytes;

  public static <T> Option<T> of(String key, T defaultValue, CacheKeyUpdater<T> updater) {
    return new Option<>(key, defaultValue, updater);
  }

  public static <T> Option<T> keyOnly(String key) {
    return new Option<>(key, null, Option.<T>emptyUpdater());
  }

  public static <T> Option<T> withDefault(String key, T defaultValue) {
    return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
  }

  /**
   * The unchecked cast works for any T because the shared updater never reads its value.
   */
  private static <T> CacheKeyUpdater<T> emptyUpdater() {
    return (CacheKeyUpdater<T>) EMPTY_UPDATER;
  }

  public interface CacheKeyUpdater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

  private Option(String key, T defaultValue, CacheKeyUpdater<T> updater) {
    // Construction fails on an empty key or a null updater, while defaultValue may be null, which
    // keyOnly relies on.
    this.key = checkNotEmpty(key);
    this.defaultValue = defaultValue;
    this.updater = checkNotNull(updater);
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key.CHARSET);
    }
    return keyBytes;
  }

  public T getDefaultValue() {
    return defaultValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{"
        + "key='"
        + key
        + '\''
        + '}';
  }

  /**
   * Passes the cached key bytes and the value to the updater, which decides what, if anything,
   * goes into the digest.
   */
  public void update(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }
}
