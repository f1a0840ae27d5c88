package request;

/**
 * Stops the blinking that IdentifyRequest started.
 */
public class Price extends BleCommand {

    public Price(byte[] key) {
        super(key, IdentifyRequest.CODE, (byte) 0x00);
    }
}
