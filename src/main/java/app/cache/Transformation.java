package app.cache;

import android.content.Context;

import engine.Resource;

/**
 * Extends CacheKey, so each transformation also contributes to the cache key.
 */
public interface Transformation<T> extends CacheKey {
  Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
