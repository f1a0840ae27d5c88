/*
 * Loads InputStreams for local Android uris. handles accepts only uris that UriUtils treats as
 * local. buildLoadData opens the stream through UriStreams, keyed by an ObjectKey of the uri, and
 * returns null when the width and height fail UriUtils.isValidSize.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import app.cache.Options;
import app.glide.loader.ModelLoader;
import app.glide.loader.ModelLoaderFactory;
import app.glide.loader.Registry;
import app.glide.util.UriStreams;
import app.glide.util.UriUtils;
import app.key.ObjectKey;

/** Loads local {@link android.net.Uri}s as {@link java.io.InputStream}s. */
public class UriLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;

  public UriLoader(Context context) {
    // The application context is stored, so the loader never retains the caller's context.
    this.context = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      Uri model, int width, int height, Options options) {
    // Unlike the MediaStore loader, no option is consulted here; the size check alone decides.
    if (UriUtils.isValidSize(width, height)) {
      return new LoadData<>(new ObjectKey(model), UriStreams.openStream(context, model));
    }
    return null;
  }

  @Override
  public boolean handles(Uri model) {
    return UriUtils.isLocalUri(model);
  }

  /** Factory for loading {@link InputStream}s from {@link android.net.Uri}s. */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(Registry multiFactory) {
      return new UriLoader(context);
    }
  }
}
