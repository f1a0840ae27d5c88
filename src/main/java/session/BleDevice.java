package session;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A connected BLE station: its GATT, the characteristics BleController reads and writes, and the
 * name and key (its token, eight zero bytes while it has none) from its info reply or the saved
 * station.
 */
public class BleDevice {

    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic readCharacteristic;
    private final BluetoothGattCharacteristic writeCharacteristic;
    private final BluetoothGattCharacteristic commandCharacteristic;
    private String name;
    private byte[] key = new byte[8];

    public BleDevice(BluetoothGatt gatt, BluetoothGattCharacteristic readCharacteristic,
                     BluetoothGattCharacteristic writeCharacteristic, BluetoothGattCharacteristic commandCharacteristic) {
        this.gatt = gatt;
        this.readCharacteristic = readCharacteristic;
        this.writeCharacteristic = writeCharacteristic;
        this.commandCharacteristic = commandCharacteristic;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothGattCharacteristic getReadCharacteristic() {
        return readCharacteristic;
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    public BluetoothGattCharacteristic getCommandCharacteristic() {
        return commandCharacteristic;
    }

    /**
     * The data characteristic, which holds the frame written last.
     */
    public BluetoothGattCharacteristic getCharacteristic() {
        return writeCharacteristic;
    }

    public String getAddress() {
        return gatt.getDevice().getAddress();
    }

    /**
     * Saved stations are known by their address.
     */
    public String getId() {
        return getAddress();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getToken() {
        return key;
    }

    public byte[] getDeviceId() {
        return key;
    }
}
