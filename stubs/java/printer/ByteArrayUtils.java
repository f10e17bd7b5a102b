/*
 * Stand-in for the printer vendor's byte helpers (the vendor's SDK is not in the tree). The frames go
 * to no printer here; the checksum is the low byte of the sum of the bytes it covers.
 */
package printer;

public class ByteArrayUtils {

    public static byte[] concat(byte[][] parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }

    public static byte checksum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }
}
