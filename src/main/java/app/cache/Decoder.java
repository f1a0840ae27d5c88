/*
 * handles reports whether a source with the given options is accepted, and decode turns it into a
 * resource of the requested size.
 */
package app.cache;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface Decoder<T, Z> {
  boolean handles(T source, Options options) throws IOException;

  Resource<Z> decode(T source, int outWidth, int outHeight, Options options)
      throws IOException;
}
