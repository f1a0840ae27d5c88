// Stand-in for the Google Maps SDK (a renderer, not rebuilt): a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image (not in the real SDK). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
