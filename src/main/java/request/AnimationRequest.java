package request;

/**
 * Makes the station's light show the running charge.
 */
public class AnimationRequest extends BleCommand {

    public static final byte CODE = 0x41;

    public AnimationRequest(byte[] key) {
        super(key, CODE, (byte) 0);
    }
}
