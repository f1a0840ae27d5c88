package util;

/**
 * Hex dumps of BLE frames for the logs.
 */
public final class HexUtil {

    private HexUtil() {
    }

    /**
     * Two upper-case hex digits a byte, no separator: {0x0C, 0x7E} gives "0C7E". Null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
