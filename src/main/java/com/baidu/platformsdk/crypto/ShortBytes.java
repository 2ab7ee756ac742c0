/*
 * Splits a short into two bytes, least significant first.
 */
package com.baidu.platformsdk.crypto;

public final class ShortBytes {

    public static byte[] shortToLittleEndianBytes(short s) {
        return new byte[]{(byte) (s & 0xff), (byte) (s >> 8 & 0xff)};
    }

}
