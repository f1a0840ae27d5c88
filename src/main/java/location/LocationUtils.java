/*
 * Converts platform Location values to map LatLng points and to two-element lists, passing a null
 * input through as a null result at each step.
 */
package location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    public static LatLng toLatLng(Location location){
        if(location == null)
            return null;

        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static List<Double> toDoubleList(LatLng latLng)
    {
        if(latLng ==null)
            return null;
        // Latitude comes first, then longitude, e.g. [47.0, 8.0].
        List<Double> latLngList = new ArrayList<>(2);
        latLngList.add(latLng.latitude);
        latLngList.add(latLng.longitude);
        return latLngList;
    }

    public static List<Double> locationToDoubleList(Location location)
    {
        return toDoubleList(toLatLng(location));
    }

}
