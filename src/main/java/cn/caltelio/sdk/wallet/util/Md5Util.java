/*
 * Computes MD5 digests and renders them as lowercase hex. md5(String) hashes the string's bytes in
 * the platform default charset.
 */
package cn.caltelio.sdk.wallet.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(final String s) {
        return md5(s.getBytes());
    }

    public static String md5(final byte[] data) {
        return toHex(md5Bytes(data));
    }

    private static byte[] digest(final byte[] data, final String code) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance(code);
            md.update(data);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An unavailable algorithm yields an empty array, which toHex turns into an empty
            // string.
            digest = new byte[0];
        }
        return digest;
    }

    public static byte[] md5Bytes(final byte[] data) {
        return digest(data, "MD5");
    }

    private static String toHex(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final char[] chars = new char[bytes.length * 2];
        int k = 0;
        final char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        for (int i = 0; i < bytes.length; i++) {
            // The signed byte is widened to int before the shift, and the 0xf mask keeps only the
            // high nibble. For example, byte 0xAB gives "a" and then "b".
            chars[k++] = hex[bytes[i] >>> 4 & 0xf];
            chars[k++] = hex[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
