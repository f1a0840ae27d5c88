package request;

/**
 * Enables the charge: command 0x7E with value FF.
 */
public class StartChargeRequest extends BleCommand {

    public static final byte CODE = 0x7E;

    public StartChargeRequest(byte[] key) {
        super(key, CODE, (byte) 0xFF);
    }
}
