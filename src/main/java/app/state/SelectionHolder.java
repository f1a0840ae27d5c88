/*
 * Process-wide holder for one charging-station list fragment and one map fragment; each getter
 * returns whatever its setter last stored, or null before any set.
 */
package app.state;

import app.chargingstation.ui.ChargingStationListFragment;
import app.chargingstation.ui.ChargingStationsMapFragment;

public class SelectionHolder {
    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static final SelectionHolder instance = new SelectionHolder();
    /**
     * Strong references, so a stored fragment stays reachable until it is replaced.
     */
    private ChargingStationListFragment firstSelection;
    private ChargingStationsMapFragment secondSelection;

    private SelectionHolder() {

    }

    public static SelectionHolder getInstance() {
        return instance;
    }

    public ChargingStationListFragment getFirstSelection() {
        return firstSelection;
    }

    public ChargingStationsMapFragment getSecondSelection() {
        return secondSelection;
    }

    public void setFirstSelection(ChargingStationListFragment firstSelection) {
        this.firstSelection = firstSelection;
    }

    public void setSecondSelection(ChargingStationsMapFragment secondSelection) {
        this.secondSelection = secondSelection;
    }
}
