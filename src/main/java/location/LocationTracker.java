/*
 * Keeps one process-wide tracker that asks for fine location permission, seeds the latest position
 * from the last known GPS or network fix, and then listens to both providers, overwriting one
 * shared Location with each update. Callers start updates from an activity, read getLastLocation
 * whenever they need a position, and stop updates through the same listener.
 */
package location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.MainActivity;

public class LocationTracker implements LocationListener {
    /**
     * Created eagerly when the class loads, so the application context must already be available
     * at that point.
     */
    private static final LocationTracker instance = new LocationTracker();

    private LocationManager locationManager;
    /**
     * Null until a last known fix or a provider update arrives; both providers write it without
     * distinction.
     */
    private Location lastLocation;

    private LocationTracker() {
        initLocationManager();
    }

    public static LocationTracker getInstance() {
        return (instance);
    }

    private void initLocationManager() {
        locationManager = (LocationManager) SyvifenApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void showLocationUnavailablePopup(final MainActivity activity) {
        activity.showMessageOnUiThread(activity.getString(R.string.GENERAL__LOCATION_NOT_AVAILABLE_POPUP_TITLE),
                activity.getString(R.string.GENERAL__LOCATION_NOT_AVAILABLE_POPUP_MESSAGE));
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void startLocationUpdates(Activity activity) {

        // Without permission nothing is registered; on API 23 and later a request with code 100 is
        // made, and the caller must call this again after the grant.
        if (ContextCompat.checkSelfPermission(SyvifenApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }

            return;
        }


        try {
            // GPS is preferred; the network fix is used only when GPS has none.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(lastLocation == null)
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // Both providers report to this same listener, at most every 10000 ms and only after
            // 100 m of movement, so the newest update from either one wins.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 100, this);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 100, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocationUpdates(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // One call removes both provider registrations because they share this listener.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
