package request;

import java.nio.charset.StandardCharsets;

/**
 * Renames the station: 40 bytes ISO-8859-1, zero padded, longer names cut. It answers with its
 * identity (0x28).
 */
public class RenameRequest extends BleCommand {

    public static final byte CODE = 0x4E;

    public RenameRequest(byte[] key, String name) {
        super(key, CODE, nameBytes(name));
    }

    private static byte[] nameBytes(String name) {
        byte[] bytes = new byte[40];
        byte[] text = name.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, bytes, 0, Math.min(text.length, bytes.length));
        return bytes;
    }
}
