/*
 * Supplies bitmaps for image assets.
 */
package app.animation;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;

public interface BitmapFetcher {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
