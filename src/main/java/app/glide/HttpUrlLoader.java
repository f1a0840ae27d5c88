package app.glide;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import app.cache.Option;
import app.cache.Options;

import app.glide.loader.ModelCache;
import app.glide.loader.ModelLoader;
import app.glide.loader.ModelLoaderFactory;
import app.glide.loader.ModelUrl;
import app.glide.loader.Registry;

/** A model loader for loading {@link InputStream}s from {@link ModelUrl}s. */
public class HttpUrlLoader implements ModelLoader<ModelUrl, InputStream> {
  /**
   * An integer option to control how long to wait for a response before timing out in milliseconds.
   */
  public static final Option<Integer> TIMEOUT =
      Option.withDefault("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  private final ModelCache<ModelUrl, ModelUrl> modelCache;

  public HttpUrlLoader(ModelCache<ModelUrl, ModelUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      ModelUrl model, int width, int height, Options options) {
    ModelUrl modelUrl = model;
    // The cache keeps the first stored instance of each equal model and hands it back for later
    // equal ones; width and height are not part of the key.
    if (modelCache != null) {
      ModelUrl result = modelCache.get(model, 0, 0);
      if (result == null) {
        modelCache.put(model, 0, 0, model);
      } else {
        modelUrl = result;
      }
    }
    // Timeout in milliseconds, 2500 unless the options set another value.
    int timeout = options.get(TIMEOUT);
    return new LoadData<>(modelUrl, new HttpUrlFetcher(modelUrl, timeout));
  }

  @Override
  public boolean handles(ModelUrl model) {
    // Accepts every ModelUrl.
    return true;
  }

  /** The default factory for {@link HttpUrlLoader}s. */
  public static class Factory implements ModelLoaderFactory<ModelUrl, InputStream> {
    /**
     * One cache per factory, shared by every loader it builds, created with size 500.
     */
    private final ModelCache<ModelUrl, ModelUrl> modelCache = new ModelCache<>(500L /* size */);

    @Override
    public ModelLoader<ModelUrl, InputStream> build(Registry multiFactory) {
      return new HttpUrlLoader(modelCache);
    }
  }
}
