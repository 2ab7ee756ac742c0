/*
 * Computes MD5 digests of byte arrays, either raw or as lowercase hex; md5Hex builds on md5Digest.
 */
package com.baidu.platformsdk.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    /**
     * 获取字节数组的MD5摘要串
     * @param bytes 要做MD5摘要的源
     * @return 字节数组的MD5摘要串
     */
    public static String md5Hex(byte[] bytes) {
        String result = null;
        byte[] digest = md5Digest(bytes);
        if (digest != null) {
            // BigInteger with signum 1 reads the digest as unsigned, and %032x left-pads with
            // zeros, so a digest starting with a zero byte still gives 32 hex characters.
            result = String.format("%032x", new java.math.BigInteger(1, digest));
        }
        return result;
    }

    /**
     * 获取字节数组的MD5摘要
     * @param bytes 要做MD5摘要的源
     * @return 字节数组的MD5摘要
     */
    public static byte[] md5Digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes, 0, bytes.length);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

}
