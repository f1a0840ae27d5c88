// Stand-in for the Google Maps SDK (a renderer, not rebuilt): the visible region, from the camera and the view's size (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(LatLng target, float zoom, float widthDp, float heightDp) {
        double worldSize = 256 * Math.pow(2, zoom);
        double halfLng = Math.min(180, widthDp / worldSize * 180);
        double centerY = mercatorY(target.latitude);
        double north = latitude(centerY - heightDp / worldSize / 2);
        double south = latitude(centerY + heightDp / worldSize / 2);
        LatLng southwest = new LatLng(south, target.longitude - halfLng);
        LatLng northeast = new LatLng(north, target.longitude + halfLng);
        visibleRegion = new VisibleRegion(new LatLng(south, southwest.longitude), new LatLng(south, northeast.longitude),
                new LatLng(north, southwest.longitude), new LatLng(north, northeast.longitude),
                new LatLngBounds(southwest, northeast));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** 0 at the top of the world, 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
    }
}
