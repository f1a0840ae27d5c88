/*
 * Parses a map search response dictionary into bounds, charging stations, clusters, a center point
 * and a zoom level, plus the shared session and error fields. fromParams fills each list by
 * appending elements in payload order, handing station and cluster entries to
 * ChargingStation.fromPlist and MapCluster.fromMap.
 */
package api;

import app.account2.ChargingStation;
import app.account2.MapCluster;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class MapSearchResponse extends ErrorResponse {
    /**
     * All four lists start empty, so a key missing from the payload yields an empty list rather
     * than null.
     */
    protected List<Double> mapBounds = new ArrayList<>();
    protected List<ChargingStation> chargingStations = new ArrayList<>();
    protected List<MapCluster> clusters = new ArrayList<>();
    /**
     * Stays 0 when the payload has no zoomLevel key.
     */
    protected int zoomLevel;
    protected List<Double> mapCenterPoint = new ArrayList<>();

    public static MapSearchResponse fromParams(NSDictionary params) {
        MapSearchResponse result = new MapSearchResponse();

        // Every element must be an NSNumber and is converted to double; for example, an array
        // holding 1.5 and 2 yields the Doubles 1.5 and 2.0.
        if(params.objectForKey("mapBounds") != null) {
            for(NSObject item : ((NSArray) (params.objectForKey("mapBounds"))).getArray()) {
                result.getMapBounds().add(((NSNumber)item).doubleValue());
            }
        }

        if(params.objectForKey("chargingStations") != null) {
            // Elements must be dictionaries; a ClassCastException here escapes fromParams, and no
            // partial result is returned.
            for(NSObject item : ((NSArray) (params.objectForKey("chargingStations"))).getArray()) {
                result.getChargingStations().add(ChargingStation.fromPlist((NSDictionary)item));
            }
        }

        if(params.objectForKey("clusters") != null) {
            for(NSObject item : ((NSArray) (params.objectForKey("clusters"))).getArray()) {
                result.getClusters().add(MapCluster.fromMap((NSDictionary)item));
            }
        }

        // Read from the key mapCenterPntLatLng into mapCenterPoint; the numbers are copied as
        // doubles in payload order.
        if(params.objectForKey("mapCenterPntLatLng") != null) {
            for(NSObject item : ((NSArray) (params.objectForKey("mapCenterPntLatLng"))).getArray()) {
                result.getMapCenterPoint().add(((NSNumber)item).doubleValue());
            }
        }

        if(params.objectForKey("zoomLevel") != null) {
            result.setZoomLevel(((NSNumber)params.objectForKey("zoomLevel")).intValue());
        }
        if(params.objectForKey("sessionId") != null) {
            result.setSessionId(((NSString)params.objectForKey("sessionId")).toString());
        }
        if(params.objectForKey("errorMessage") != null) {
            result.setErrorMessage(((NSString)params.objectForKey("errorMessage")).toString());
        }
        if(params.objectForKey("errorCode") != null) {
            result.setErrorCode(((NSNumber)params.objectForKey("errorCode")).intValue());
        }
        if(params.objectForKey("messageToDisplay") != null) {
            result.setMessageToDisplay(((NSString)params.objectForKey("messageToDisplay")).toString());
        }

        return result;
    }

    public List<ChargingStation> getChargingStations() {
        return chargingStations;
    }

    public List<MapCluster> getClusters() {
        return clusters;
    }

    public List<Double> getMapBounds() {
        return mapBounds;
    }

    /**
     * Returns the live list, so changes made by a caller alter this response.
     */
    public List<Double> getMapCenterPoint() {
        return mapCenterPoint;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
