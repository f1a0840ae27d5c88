/*
 * Adapts java.net.URL models to the loader registered for ModelUrl. Each URL is wrapped and passed
 * along unchanged with its size and options.
 */
package app.glide;

import java.io.InputStream;
import java.net.URL;

import app.cache.Options;
import app.glide.loader.ModelLoader;
import app.glide.loader.ModelLoaderFactory;
import app.glide.loader.ModelUrl;
import app.glide.loader.Registry;

/** Loads an {@link InputStream} from a {@link URL}. */
public class UrlLoader implements ModelLoader<URL, InputStream> {

  private final ModelLoader<ModelUrl, InputStream> delegate;

  public UrlLoader(ModelLoader<ModelUrl, InputStream> delegate) {
    this.delegate = delegate;
  }

  @Override
  public LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
    // A new ModelUrl is created on every call; caching, timeouts and fetching are left to the
    // delegate.
    return delegate.buildLoadData(new ModelUrl(model), width, height, options);
  }

  @Override
  public boolean handles(URL model) {
    return true;
  }

  /** Factory for producing {@link UrlLoader}s from {@link URL}s. */
  public static class Factory implements ModelLoaderFactory<URL, InputStream> {

    @Override
    public ModelLoader<URL, InputStream> build(Registry multiFactory) {
      // The delegate is looked up in the registry when the loader is built, not on each load.
      return new UrlLoader(multiFactory.buildModelLoader(ModelUrl.class, InputStream.class));
    }
  }
}
