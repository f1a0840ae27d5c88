package request;

/**
 * Asks who controls the charges: reply 0x01, [10] ChargeMode2 code.
 */
public class ConnectionStatusRequest extends BleCommand {

    public static final byte CODE = 0x01;

    public ConnectionStatusRequest(byte[] key) {
        super(key, CODE, (byte) 0);
    }
}
