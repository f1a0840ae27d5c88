package request;

/**
 * Makes the station blink so that it can be told apart from others; Price stops it.
 */
public class IdentifyRequest extends BleCommand {

    public static final byte CODE = 0x1D;

    public IdentifyRequest(byte[] key) {
        super(key, CODE, (byte) 0xFF);
    }
}
