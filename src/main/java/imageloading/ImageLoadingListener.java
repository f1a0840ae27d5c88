package imageloading;

import android.view.View;

/**
 * Progress of one {@link ImageLoader} request; onLoadingComplete runs once the image is in view.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view);
}
