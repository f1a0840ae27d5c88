package api;

import app.account2.ChargingStation;
import app.account2.MapCluster;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import r5.d_2;
import r5.g_2;
import r5.h_2;
import r5.i_2;
import r5.k_2;

/**
 * Map search result with bounds, stations, clusters, zoom level and center point.
 */
public class MapSearchResponse extends ErrorResponse {
    protected List<Double> mapBounds = new ArrayList<>();
    protected List<ChargingStation> chargingStations = new ArrayList<>();
    protected List<MapCluster> clusters = new ArrayList<>();
    protected int zoomLevel;
    protected List<Double> mapCenterPoint = new ArrayList<>();

    /**
     * Lists start empty and are filled through their getters, so a missing key yields an empty
     * list, never null. Items keep payload order. A missing zoomLevel leaves 0.
     */
    public static MapSearchResponse fromParams(g_2 params) {
        MapSearchResponse result = new MapSearchResponse();

        if(params.q("mapBounds") != null) {
            for(i_2 item : ((d_2) (params.q("mapBounds"))).p()) {
                result.getMapBounds().add(((h_2)item).q());
            }
        }

        if(params.q("chargingStations") != null) {
            for(i_2 item : ((d_2) (params.q("chargingStations"))).p()) {
                result.getChargingStations().add(ChargingStation.fromPlist2((g_2)item));
            }
        }

        if(params.q("clusters") != null) {
            for(i_2 item : ((d_2) (params.q("clusters"))).p()) {
                result.getClusters().add(MapCluster.fromMap((g_2)item));
            }
        }

        // The wire key is "mapCenterPntLatLng", not the field name; renaming either side breaks
        // this mapping.
        if(params.q("mapCenterPntLatLng") != null) {
            for(i_2 item : ((d_2) (params.q("mapCenterPntLatLng"))).p()) {
                result.getMapCenterPoint().add(((h_2)item).q());
            }
        }

        if(params.q("zoomLevel") != null) {
            result.setZoomLevel(((h_2)params.q("zoomLevel")).r());
        }
        if(params.q("sessionId") != null) {
            result.setSessionId(((k_2)params.q("sessionId")).toString());
        }
        if(params.q("errorMessage") != null) {
            result.setErrorMessage(((k_2)params.q("errorMessage")).toString());
        }
        if(params.q("errorCode") != null) {
            result.setErrorCode(((h_2)params.q("errorCode")).r());
        }
        if(params.q("messageToDisplay") != null) {
            result.setMessageToDisplay(((k_2)params.q("messageToDisplay")).toString());
        }

        return result;
    }

    /**
     * The getters hand out the live lists that fromParams appends to, so callers' changes show
     * through.
     */
    public List<ChargingStation> getChargingStations() {
        return chargingStations;
    }

    public List<MapCluster> getClusters() {
        return clusters;
    }

    public List<Double> getMapBounds() {
        return mapBounds;
    }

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
