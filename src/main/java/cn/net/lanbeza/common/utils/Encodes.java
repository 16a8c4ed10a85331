/*
 * Turns bytes into lowercase hexadecimal text, two characters per byte, with the high nibble
 * first.
 */
package cn.net.lanbeza.common.utils;

/**
 * 编码工具类
 */
public class Encodes {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Hex编码（小写）
     */
    public static String encodeHex(byte[] input) {
        char[] out = new char[input.length * 2];
        for (int i = 0; i < input.length; i++) {
            // The shift sign-extends negative bytes, and masking with 0x0F removes that; for
            // example, byte -1 gives "ff".
            out[i * 2] = HEX_DIGITS[(input[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[input[i] & 0x0F];
        }
        return new String(out);
    }
}
