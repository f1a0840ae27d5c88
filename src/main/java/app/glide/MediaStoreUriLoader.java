/*
 * Supplies InputStreams of video thumbnails for MediaStore video uris. handles accepts only those
 * uris. buildLoadData builds load data keyed by the uri only when the requested size is valid and
 * the FRAME option is -1; otherwise it returns null.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import app.glide.video.VideoOptions;

import java.io.InputStream;

import app.cache.Options;
import app.glide.loader.ModelLoader;
import app.glide.loader.ModelLoaderFactory;
import app.glide.loader.Registry;
import app.glide.util.UriStreams;
import app.glide.util.UriUtils;
import app.key.ObjectKey;

/**
 * Loads video thumbnail {@link InputStream}s for MediaStore video uris when no frame time is
 * requested.
 */
public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream>{

  private final Context context;

  /**
   * True only when FRAME holds exactly -1. A missing (null) value gives false, so without the
   * option no thumbnail load is built.
   */
  private boolean isOptionUnset(Options options) {
    Long frameTimeMicros = options.get(VideoOptions.FRAME);
    return frameTimeMicros != null && frameTimeMicros == -1;
  }

  public MediaStoreUriLoader(Context context) {
    // Keeping the application context avoids holding on to the context the caller passed in, such
    // as an activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      Uri model, int width, int height, Options options) {
    // Both checks must pass. A valid size with FRAME null or any value other than -1 still returns
    // null.
    if (UriUtils.isValidSize(width, height) && isOptionUnset(options)) {
      return new LoadData<>(new ObjectKey(model), UriStreams.openVideoThumbnailStream(context, model));
    }
    return null;
  }

  @Override
  public boolean handles(Uri model) {
    return UriUtils.isMediaStoreVideoUri(model);
  }

  public static class Factory
      implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(Registry multiFactory) {
      return new MediaStoreUriLoader(context);
    }
  }
}
