package app.common;

/**
 * Hex helpers for values written into lock frames.
 */
public class NumberFormatUtils {

    /**
     * Lower-case hex of value, left-padded with zeros to digits: toHex(20, 4) gives "0014".
     */
    public static String toHex(int value, int digits) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value));
        while (hex.length() < digits) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    /**
     * Reverses the byte order of a hex string, since frames carry multi-byte values low byte first
     * (see PacketCodec.parseWords): "0014" gives "1400". An odd length gets a leading zero first.
     */
    public static String format(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        StringBuilder result = new StringBuilder(hex.length());
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            result.append(hex, i, i + 2);
        }
        return result.toString();
    }
}
