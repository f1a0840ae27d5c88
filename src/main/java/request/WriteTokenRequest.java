package request;

/**
 * Gives a station without a token (eight zero bytes) the token in bytes 1-8.
 */
public class WriteTokenRequest extends BleCommand {

    public static final byte CODE = 0x54;

    public WriteTokenRequest(byte[] token) {
        super(token, CODE, (byte) 0);
    }
}
