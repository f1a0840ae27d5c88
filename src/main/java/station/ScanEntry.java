package station;

import android.bluetooth.le.ScanResult;

import listview.ListItem;
import session.BleDevice;

/**
 * A station found by the scan: its advertisement, then its connection and the name from its info
 * reply.
 */
public class ScanEntry implements ListItem {

    private final ScanResult scanResult;
    private BleDevice device;
    private String name;

    public ScanEntry(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public BleDevice getDevice() {
        return device;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
