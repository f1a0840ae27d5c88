// Stand-in for the Google Maps SDK (a renderer, not rebuilt): the map-ready callback of MapView.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
