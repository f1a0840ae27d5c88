package request;

/**
 * A command for a BLE station. getData is the frame written to the data characteristic: [0] start
 * byte, [1..8] the station key, [9] payload length, then the payload: the customer id, the command
 * code and its value (0 for a question). getCommandBytes, written to the command characteristic
 * afterwards, makes the station run that frame. Replies keep the layout, byte 9 giving the reply
 * type.
 */
public abstract class BleCommand {

    public static final byte FRAME_START = 0x5A;
    public static final byte CUSTOMER_ID = 0x0C;
    /**
     * Reply type of the commands that change something: [10] customer id, [11] command code,
     * [12] 0 done, 1 refused.
     */
    public static final byte ACKNOWLEDGE = 0x03;

    private final byte[] key;
    private final byte code;
    private final byte[] arguments;

    protected BleCommand(byte[] key, byte code, byte... arguments) {
        this.key = key;
        this.code = code;
        this.arguments = arguments;
    }

    public byte[] getData() {
        byte[] frame = new byte[12 + arguments.length];
        frame[0] = FRAME_START;
        System.arraycopy(key, 0, frame, 1, 8);
        frame[9] = (byte) (2 + arguments.length);
        frame[10] = CUSTOMER_ID;
        frame[11] = code;
        System.arraycopy(arguments, 0, frame, 12, arguments.length);
        return frame;
    }

    public byte[] getCommandBytes() {
        return new byte[] {CUSTOMER_ID, code};
    }
}
