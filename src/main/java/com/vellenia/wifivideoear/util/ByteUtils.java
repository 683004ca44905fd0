package com.vellenia.wifivideoear.util;

public class ByteUtils {
    /**
     * Two hex digits a byte, in order. For example, "2036AB" gives {0x20, 0x36, (byte) 0xAB}.
     */
    public static byte[] StringToHexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
