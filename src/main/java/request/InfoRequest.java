package request;

/**
 * Asks for the station's identity: reply 0x28 with its token in bytes 1-8 and its name, 40 bytes ISO-8859-1, from byte 10.
 */
public class InfoRequest extends BleCommand {

    public static final byte CODE = 0x28;

    public InfoRequest(byte[] key) {
        super(key, CODE, (byte) 0);
    }
}
