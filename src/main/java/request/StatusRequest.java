package request;

/**
 * Asks for the charge state: reply 0x02, [10] ChargeState code, [11] ChargeMode code.
 */
public class StatusRequest extends BleCommand {

    public static final byte CODE = 0x02;

    public StatusRequest(byte[] key) {
        super(key, CODE, (byte) 0);
    }
}
