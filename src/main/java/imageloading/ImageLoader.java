package imageloading;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an image from a URL into an ImageView with Glide and reports start and completion to the
 * listener. A failed load leaves the view as it was and completes nothing.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void displayImage(String url, ImageView view, ImageLoadingListener listener) {
        load(url, view, listener, false);
    }

    /**
     * The same image cropped to a circle, for round buttons.
     */
    public static void displayIcon(String url, ImageView view, ImageLoadingListener listener) {
        load(url, view, listener, true);
    }

    private static void load(final String url, final ImageView view, final ImageLoadingListener listener, boolean circle) {
        listener.onLoadingStarted(url, view);
        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(view).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                view.post(() -> listener.onLoadingComplete(url, view));
                return false;
            }
        });
        (circle ? request.circleCrop() : request).into(view);
    }
}
