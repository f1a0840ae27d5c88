package app.animation;

import android.graphics.Bitmap;

public interface BitmapFetcher {
    /**
     * Maps one ImageAsset to the Bitmap used for it.
     */
    Bitmap fetchBitmap(ImageAsset asset);
}
