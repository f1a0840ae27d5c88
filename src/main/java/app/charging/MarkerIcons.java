/*
 * Chooses a map marker drawable for a charging station from two inputs: a colour derived from the
 * station's status and a network derived from its marker type id. Zone stations, recognised by an
 * id prefix, take area markers first. Other stations take a network-specific marker, and stations
 * on networks not listed take the default marker in the same colour.
 */
package app.charging;

import ch.syvifen.syvifen.R;

import app.account2.ChargingStation;
import app.charging.model.EnumRegistry.ChargingNetwork;
import app.charging.model.EnumRegistry.StationStatus;

public class MarkerIcons {
    public static boolean isZoneStation(ChargingStation st) {
        // Matches on the id prefix alone, case-sensitively; a null id would throw here.
        return st.getId().startsWith("ZO");
    }

    public static int markerIcon(ChargingStation st) {
        // Both values are computed up front, so getKind runs even for zone stations that never use
        // it.
        MarkerColor c = getColor(st);
        ChargingNetwork n = getKind(st);
        // zone stations use the area markers
        if (isZoneStation(st)) {
            switch (c) {
                case GREEN: return R.drawable.ic_marker_area_green;
                case BLUE:  return R.drawable.ic_marker_area_blue;
                case RED:   return R.drawable.ic_marker_area_red;
            }
        }
        // The label lets each inner switch break out of the whole network switch.
        ICON_LOOP:
        switch (n) {
            case ROAMING:
                switch (c) {
                    case GREEN: return R.drawable.ic_marker_roaming_green;
                    case BLUE:  return R.drawable.ic_marker_roaming_blue;
                    case RED:   return R.drawable.ic_marker_roaming_red;
                }
                // Without this break an unmatched colour would fall into the next network's case;
                // with it, control drops to the default marker.
                break ICON_LOOP;
            case VALT:
                switch (c) {
                    case GREEN: return R.drawable.ic_marker_valt_green;
                    case BLUE:  return R.drawable.ic_marker_valt_blue;
                    case RED:   return R.drawable.ic_marker_valt_red;
                }
                break ICON_LOOP;
            case ALTIS:
                switch (c) {
                    case GREEN: return R.drawable.ic_marker_altis_green;
                    case BLUE:  return R.drawable.ic_marker_altis_blue;
                    case RED:   return R.drawable.ic_marker_altis_red;
                }
                break ICON_LOOP;
            case VMOTION:
                switch (c) {
                    case GREEN: return R.drawable.ic_marker_vmotion_green;
                    case BLUE:  return R.drawable.ic_marker_vmotion_blue;
                    case RED:   return R.drawable.ic_marker_vmotion_red;
                }
                break ICON_LOOP;
            case SMOTION:
                switch (c) {
                    case GREEN: return R.drawable.ic_marker_smotion_green;
                    case BLUE:  return R.drawable.ic_marker_smotion_blue;
                    case RED:   return R.drawable.ic_marker_smotion_red;
                }
                break ICON_LOOP;
            case EMOTI:
                switch (c) {
                    case GREEN: return R.drawable.ic_marker_emoti_green;
                    case BLUE:  return R.drawable.ic_marker_emoti_blue;
                    case RED:   return R.drawable.ic_marker_emoti_red;
                }
                break ICON_LOOP;
        }
        // fallback: default marker
        switch (c) {
            case GREEN: return R.drawable.ic_marker_syvifen_green;
            case BLUE:  return R.drawable.ic_marker_syvifen_blue;
            case RED:   return R.drawable.ic_marker_syvifen_red;
        }
        // 0 is not a drawable id; since getColor returns only RED, GREEN or BLUE, the switch above
        // returns first.
        return 0;
    }

    public enum MarkerColor { RED, GREEN, BLUE }

    public static ChargingNetwork getKind(ChargingStation st) {
        // The network comes from the marker type id, not from the station id used for the zone
        // check.
        return ChargingNetwork.fromCode(st.getMapMarkerTypeId());
    }

    /**
     * Only FREE and PARTIALLY_FREE give green and only NO_VACANCY gives blue. Every other status,
     * including any not listed, shows red.
     */
    public static MarkerColor getColor(ChargingStation st) {
        switch (StationStatus.fromCode(st.getStatusId())) {
            case FREE:
            case PARTIALLY_FREE: return MarkerColor.GREEN;
            case NO_VACANCY:     return MarkerColor.BLUE;
        }
        return MarkerColor.RED;
    }
}
