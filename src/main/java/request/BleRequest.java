package request;

import ble.ChargeController;

/**
 * Asks for one record of the station's charge history, newest first: reply 0x10 with a
 * little-endian double start time in seconds, an int duration in seconds and an int consumption
 * in Wh.
 */
public class BleRequest extends BleCommand {

    public static final byte CODE = 0x10;

    public BleRequest(byte[] token, int page) {
        super(token, CODE, (byte) page);
    }

    /**
     * The last charge of the saved station at this address.
     */
    public BleRequest(String address) {
        this(ChargeController.getInstance().getStation(address).getKey(), 0);
    }
}
