package request;

/**
 * Sets the station's charge status back to 00, which stops the charge.
 */
public class StationStatusRequest extends BleCommand {

    public StationStatusRequest(byte[] key) {
        super(key, StartChargeRequest.CODE, (byte) 0x00);
    }
}
