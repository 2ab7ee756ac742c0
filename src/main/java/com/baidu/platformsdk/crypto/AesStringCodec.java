/*
 * Turns UTF-8 strings into AES ciphertext and back through the string-key methods of AesCipher,
 * using the class constant as both key and IV, with or without a Base64 text layer. encode pairs
 * with decode, and encryptStringToBytes pairs with decryptToString. Any failure yields null,
 * except in encryptStringToBytes, which yields an empty array.
 */
package com.baidu.platformsdk.crypto;

public final class AesStringCodec {

    private static final String KEY = "AES_KEY_16_BYTES";

    public static String encode(String str) {
        String encrypted = null;
        try {
            byte[] encryptData = AesCipher.encrypt(KEY,
                    KEY, str.getBytes("utf-8"));
            encrypted = Base64Encoder.encode(encryptData);
        } catch (Exception e) {}

        return encrypted;
    }

    public static String decryptToString(byte[] encrypted) {
        String decrypted = null;
        try {
            byte[] decryptData = AesCipher.decrypt(KEY,
                    KEY, encrypted);
            decrypted = new String(decryptData, "utf-8");
        } catch (Exception e) {
        }

        return decrypted;
    }

    public static String decode(String encodedStr) {
        String decrypted = null;
        // Base64 decoding runs outside the try block, so any exception it throws propagates to the
        // caller instead of producing null.
        byte[] encryptedData = Base64Encoder.decode(encodedStr);
        try {
            byte[] decryptData = AesCipher.decrypt(KEY,
                    KEY, encryptedData);
            decrypted = new String(decryptData, "utf-8");
        } catch (Exception e) {}

        return decrypted;
    }

    public static byte[] encryptStringToBytes(String str) {
        byte[] encrypted = null;
        try {
            byte[] encryptData = AesCipher.encrypt(KEY,
                    KEY, str.getBytes("utf-8"));
            encrypted = encryptData;
        } catch (Exception e) {
            encrypted = new byte[0];
        }

        return encrypted;
    }

}
