/*
 * Callbacks BleController makes from its GATT and scan callbacks: matched scan results, connection
 * changes, a ready BleDevice after service discovery, completed reliable writes and command
 * results.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;

import session.BleDevice;

public interface BleListener {

    void onCharacteristicResult(BluetoothGatt gatt, BluetoothGattCharacteristic has_response, int code);

    void onConnected(BluetoothGatt gatt);

    void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState);

    void onDeviceFound(ScanResult result);

    void onDisconnected(BluetoothGatt gatt);

    void onReliableWriteDone(BleDevice conn);

    void onServiceReady(BleDevice conn);
}
