/*
 * Wraps the JDK AES cipher in CBC mode with PKCS5 padding. One method makes a random 128-bit key,
 * and two encrypt/decrypt pairs differ only in how the key and IV are supplied. The string
 * variants turn both key and IV into bytes with the platform default charset, while the byte
 * variants reuse the first 16 key bytes as the IV. Each call builds its own Cipher, so calls share
 * no state, and cipher failures reach the caller as checked exceptions.
 */
package com.baidu.platformsdk.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /**
     * Returns the 16 encoded bytes of a fresh random 128-bit key, or an empty array when AES is
     * unavailable, so callers should check the length before use.
     */
    public static byte[] generateAesKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            return keyGenerator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static byte[] encrypt(String iv, String key, byte[] plainData) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getBytes() uses the default charset, and the resulting byte count must be a valid AES
        // key length (16, 24 or 32), or init throws InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV string must encode to exactly 16 bytes, the AES block size, or init rejects it
        // with InvalidAlgorithmParameterException.
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // PKCS5 padding always adds 1 to 16 bytes, so 20 bytes of plain data yield 32 bytes of
        // ciphertext and 16 bytes yield 32.
        return cipher.doFinal(plainData);
    }

    public static byte[] encryptWithKeyBytes(byte[] key, byte[] plainData) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the first 16 bytes of the key, and arraycopy throws if the key is shorter than
        // 16 bytes.
        byte[] iv = new byte[16];
        System.arraycopy(key, 0,iv,0, iv.length);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(plainData);
    }

    public static byte[] decrypt(String iv, String key, byte[] cipherData) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // doFinal checks and strips the padding; ciphertext whose length is not a multiple of 16,
        // or a mismatched key or IV, surfaces as IllegalBlockSizeException or BadPaddingException.
        return cipher.doFinal(cipherData);
    }

    public static byte[] decryptWithKeyBytes(byte[] key, byte[] cipherData) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iv = new byte[16];
        // The IV must be derived the same way as in encryptWithKeyBytes so that data encrypted
        // there decrypts here.
        System.arraycopy(key, 0,iv,0, iv.length);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(cipherData);
    }

}
