package station;

import app.account2.ChargingStation;
import listview.ListItem;

/**
 * A station row of the station list and the favourites.
 */
public class StationListItem implements ListItem {
    private final ChargingStation station;

    public StationListItem(ChargingStation station) {
        this.station = station;
    }

    public ChargingStation getStation() {
        return station;
    }
}
