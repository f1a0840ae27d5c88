/*
 * Pairs the target BleDevice with the BleCommand that BleController queues; both are set only in
 * the constructor, and runNextOp matches the device by its gatt.
 */
package ble;

import request.BleCommand;
import session.BleDevice;

public class BleOperation {

    private BleDevice connection;
    private BleCommand command;

    public BleOperation(BleDevice connection, BleCommand cmd) {
        this.connection = connection;
        this.command = cmd;
    }

    public BleCommand getCommand() {
        return command;
    }

    public BleDevice getConnection() {
        return connection;
    }

}
