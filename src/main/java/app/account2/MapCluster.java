/*
 * Describes a group of charging stations for the map, read from a property-list dictionary by
 * fromMap: a position, counts of stations and plugs, a zoom level and two integer lists. Scalar
 * keys go through setters, while the two arrays are appended element by element to lists created
 * with the instance, so each call yields fresh lists.
 */
package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

public class MapCluster implements Serializable {

    protected int explodeZoomLevel;
    /**
     * latitude and longitude are read with doubleValue and stored without any range check.
     */
    protected double latitude;
    protected double longitude;
    /**
     * The three plug counts come from separate keys; no relation between them is computed or
     * enforced here.
     */
    protected int numberOfAvailablePlugs;
    protected int numberOfChargingStations;
    protected int numberOfKoPlugs;
    protected int numberOfPlugs;
    /**
     * Never null after construction; getPlugTypes returns this live list, which fromMap fills and
     * callers may change.
     */
    protected List<Integer> plugTypes = new ArrayList();
    protected List<Integer> vehiclesAllowed = new ArrayList();

    /**
     * An absent scalar key leaves 0, so a cluster without numberOfKoPlugs reads as having none,
     * and an absent array key leaves its list empty. A wrong plist type under any key makes the
     * cast throw and aborts the parse.
     */
    public static MapCluster fromMap(NSDictionary hm) {
        MapCluster s = new MapCluster();

        if (hm.objectForKey("latitude") != null)
            s.setLatitude(((NSNumber) hm.objectForKey("latitude")).doubleValue());

        if (hm.objectForKey("longitude") != null)
            s.setLongitude(((NSNumber) hm.objectForKey("longitude")).doubleValue());

        if (hm.objectForKey("numberOfChargingStations") != null)
            s.setNumberOfChargingStations(((NSNumber) hm.objectForKey("numberOfChargingStations")).intValue());

        if (hm.objectForKey("numberOfAvailablePlugs") != null)
            s.setNumberOfAvailablePlugs(((NSNumber) hm.objectForKey("numberOfAvailablePlugs")).intValue());

        if (hm.objectForKey("numberOfPlugs") != null)
            s.setNumberOfPlugs(((NSNumber) hm.objectForKey("numberOfPlugs")).intValue());

        // Elements are cast one by one in iteration order, and duplicates are kept. A non-NSNumber
        // element throws and the whole parse fails.
        if (hm.objectForKey("vehiclesAllowed") != null)
            for (NSObject value : ((NSArray) hm.objectForKey("vehiclesAllowed")).getArray())
                s.getVehiclesAllowed().add(Integer.valueOf(((NSNumber) value).intValue()));

        // Parsed under the same rules as vehiclesAllowed; an array holding 2, 2 and 5 gives the
        // list [2, 2, 5].
        if (hm.objectForKey("plugTypes") != null)
            for (NSObject value : ((NSArray) hm.objectForKey("plugTypes")).getArray())
                s.getPlugTypes().add(Integer.valueOf(((NSNumber) value).intValue()));

        if (hm.objectForKey("explodeZoomLevel") != null)
            s.setExplodeZoomLevel(((NSNumber) hm.objectForKey("explodeZoomLevel")).intValue());

        if (hm.objectForKey("numberOfKoPlugs") != null)
            s.setNumberOfKoPlugs(((NSNumber) hm.objectForKey("numberOfKoPlugs")).intValue());

        return s;
    }

    public int getExplodeZoomLevel() {
        return explodeZoomLevel;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNumberOfAvailablePlugs() {
        return numberOfAvailablePlugs;
    }

    public int getNumberOfChargingStations() {
        return numberOfChargingStations;
    }

    public int getNumberOfKoPlugs() {
        return numberOfKoPlugs;
    }

    public int getNumberOfPlugs() {
        return numberOfPlugs;
    }

    public List<Integer> getPlugTypes() {
        return plugTypes;
    }

    public List<Integer> getVehiclesAllowed() {
        return vehiclesAllowed;
    }

    public void setExplodeZoomLevel(int explodeZoomLevel) {
        this.explodeZoomLevel = explodeZoomLevel;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNumberOfAvailablePlugs(int numberOfAvailablePlugs) {
        this.numberOfAvailablePlugs = numberOfAvailablePlugs;
    }

    public void setNumberOfChargingStations(int numberOfChargingStations) {
        this.numberOfChargingStations = numberOfChargingStations;
    }

    public void setNumberOfKoPlugs(int numberOfKoPlugs) {
        this.numberOfKoPlugs = numberOfKoPlugs;
    }

    public void setNumberOfPlugs(int numberOfPlugs) {
        this.numberOfPlugs = numberOfPlugs;
    }


}
