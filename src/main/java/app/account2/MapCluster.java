package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import r5.d_2;
import r5.g_2;
import r5.h_2;
import r5.i_2;

/**
 * The lists start out non-null and fromMap appends to them, so an absent key gives an empty list,
 * never null.
 */
public class MapCluster implements Serializable {

    protected int explodeZoomLevel;
    protected double latitude;
    protected double longitude;
    protected int numberOfAvailablePlugs;
    protected int numberOfChargingStations;
    protected int numberOfKoPlugs;
    protected int numberOfPlugs;
    protected List<Integer> plugTypes = new ArrayList();
    protected List<Integer> vehiclesAllowed = new ArrayList();

    public static MapCluster fromMap(g_2 hm) {
        MapCluster s = new MapCluster();

        if (hm.q("latitude") != null)
            s.setLatitude(((h_2) hm.q("latitude")).q());

        if (hm.q("longitude") != null)
            s.setLongitude(((h_2) hm.q("longitude")).q());

        if (hm.q("numberOfChargingStations") != null)
            s.setNumberOfChargingStations(((h_2) hm.q("numberOfChargingStations")).r());

        if (hm.q("numberOfAvailablePlugs") != null)
            s.setNumberOfAvailablePlugs(((h_2) hm.q("numberOfAvailablePlugs")).r());

        if (hm.q("numberOfPlugs") != null)
            s.setNumberOfPlugs(((h_2) hm.q("numberOfPlugs")).r());

        // Elements are cast one by one in iteration order, and duplicates are kept. A non-h_2
        // element throws and the whole parse fails.
        if (hm.q("vehiclesAllowed") != null)
            for (i_2 value : ((d_2) hm.q("vehiclesAllowed")).p())
                s.getVehiclesAllowed().add(Integer.valueOf(((h_2) value).r()));

        if (hm.q("plugTypes") != null)
            for (i_2 value : ((d_2) hm.q("plugTypes")).p())
                s.getPlugTypes().add(Integer.valueOf(((h_2) value).r()));

        if (hm.q("explodeZoomLevel") != null)
            s.setExplodeZoomLevel(((h_2) hm.q("explodeZoomLevel")).r());

        if (hm.q("numberOfKoPlugs") != null)
            s.setNumberOfKoPlugs(((h_2) hm.q("numberOfKoPlugs")).r());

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

    /**
     * Returns the live list, not a copy. Changes made by the caller alter this cluster.
     */
    public List<Integer> getPlugTypes() {
        return plugTypes;
    }

    /**
     * Same live list that fromMap fills, so callers share its contents.
     */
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
