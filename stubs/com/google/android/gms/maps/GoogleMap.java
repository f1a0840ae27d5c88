// Stand-in for the Google Maps SDK (a renderer, not rebuilt): camera, markers and listeners, drawing nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int nextMarkerId;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;

    private final Runnable idle = this::reportIdle;

    GoogleMap(MapView view) {
        this.view = view;
    }

    private void reportIdle() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    /** Sets the camera at once; a move that changes it reports one camera-idle afterwards. */
    public void animateCamera(CameraUpdate update) {
        if (update.target.equals(target) && update.zoom == zoom) return;
        target = update.target;
        zoom = update.zoom;
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public Projection getProjection() {
        float density = view.getResources().getDisplayMetrics().density;
        return new Projection(target, zoom, view.getWidth() / density, view.getHeight() / density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** The markers on the map (not in the real SDK). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on marker (not in the real SDK): the listener's answer, false without one. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map away from the markers (not in the real SDK). */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }
}
