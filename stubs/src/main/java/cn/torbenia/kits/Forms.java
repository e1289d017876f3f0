/*
 * Stand-in for the base library's Forms, which is not part of alkms-http and can't be had here:
 * hex to bytes and back.
 */
package cn.torbenia.kits;

import java.util.HexFormat;

public class Forms {

    public static byte[] hexStringToByte(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    /**
     * Upper case hex, two digits a byte.
     */
    public static String byteToHexString(byte[] bytes) {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }
}
