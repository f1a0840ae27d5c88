/*
 * Maps Option keys to chosen values and serves as a cache key: the digest is built by letting each
 * stored option update it in map order, and equality and hash follow the stored entries. get falls
 * back to the option's default when no value is stored.
 */
package app.cache;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
  private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Only options set on this instance reach the digest; defaults of unset options contribute
    // nothing.
    for (int i = 0; i < values.size(); i++) {
      Option<?> key = values.keyAt(i);
      Object value = values.valueAt(i);
      updateOption(key, value, messageDigest);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> void updateOption(
      Option<T> option, Object value, MessageDigest messageDigest) {
    option.update((T) value, messageDigest);
  }

  public <T> T get(Option<T> option) {
    // Uses containsKey rather than a null check, so an explicitly stored null is returned instead
    // of the default.
    return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
  }

  public void putAll(Options options) {
    // Values from the other options replace entries with equal keys here; entries only in this map
    // stay.
    values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
  }

  public <T> Options set(Option<T> option, T value) {
    // Returns this so calls can be chained.
    values.put(option, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
