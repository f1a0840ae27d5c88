package app.ble;

import fragments.BaseFragment;
import session.BleDevice;

/**
 * Base of the screens of one BLE station.
 */
public abstract class BleFragment extends BaseFragment {

    protected BleDevice station;

    public void setStation(BleDevice station) {
        this.station = station;
    }
}
