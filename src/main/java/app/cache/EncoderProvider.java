/*
 * Pairs file encoding of a resource with choosing an encode strategy from options.
 */
package app.cache;

import com.bumptech.glide.load.engine.Resource;

public interface EncoderProvider<T> extends FileEncoder<Resource<T>> {
  com.bumptech.glide.load.EncodeStrategy getEncoder(Options options);
}
