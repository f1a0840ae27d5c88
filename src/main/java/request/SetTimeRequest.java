package request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sets the station's clock: a little-endian double of seconds. It answers with the start time of
 * its charge (0x08, same encoding, 0 when none runs).
 */
public class SetTimeRequest extends BleCommand {

    public static final byte CODE = 0x08;

    public SetTimeRequest(byte[] key, long timeMillis) {
        super(key, CODE, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(timeMillis / 1000.0).array());
    }
}
