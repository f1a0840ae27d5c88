// Stand-in for the Google Maps SDK (a renderer, not rebuilt): a marker on the map, with its id.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final MarkerOptions options;
    private final List<Marker> map;

    /** Made by GoogleMap.addMarker; map is the list of markers it sits in. */
    public Marker(String id, MarkerOptions options, List<Marker> map) {
        this.id = id;
        this.options = options;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /** The marker's image (not in the real SDK). */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }
}
