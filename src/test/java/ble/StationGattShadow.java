// Stand-in: the GATT side of the BLE charging station (GmcuStation), in place of Robolectric's synchronous one.
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Hands writes, reliable writes, reads and disconnects to the station, which answers later on its own thread,
 * as a device does. Tests and the launcher install it with @Config(shadows = StationGattShadow.class).
 */
@Implements(BluetoothGatt.class)
public class StationGattShadow extends ShadowBluetoothGatt {

    @RealObject
    BluetoothGatt gatt;

    @Implementation
    protected boolean beginReliableWrite() {
        return true;
    }

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        GmcuStation station = GmcuStation.current;
        return station != null && station.write(gatt, getGattCallback(), characteristic);
    }

    @Implementation
    protected boolean executeReliableWrite() {
        GmcuStation station = GmcuStation.current;
        return station != null && station.executeReliableWrite(gatt, getGattCallback());
    }

    /** The station reports the disconnection later, on its radio thread (none once the app has closed the GATT). */
    @Implementation
    protected void disconnect() {
        GmcuStation station = GmcuStation.current;
        if (station != null) station.disconnect(this);
    }

    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        GmcuStation station = GmcuStation.current;
        return station != null && station.read(gatt, getGattCallback(), characteristic);
    }
}
