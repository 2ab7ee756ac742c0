/*
 * Builds RSA public keys from a modulus and exponent, and encrypts byte arrays of any length with
 * PKCS#1 padding by splitting them into chunks. The hex-string factory converts its input to bytes
 * and delegates to the byte-array factory; encrypt accepts any Key, such as one those factories
 * return. The transformation, algorithm and charset are public mutable statics read on each call,
 * so changing them affects every later call.
 */
package com.baidu.platformsdk.crypto;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {

    public static String transformation = "RSA/ECB/PKCS1Padding";
    public static String algorithm = "RSA";
    public static String charset = "utf-8";
    
    public static RSAPublicKey createPublicKey(String modOnHex, String expOnHex) {
        BigInteger mod = new BigInteger(modOnHex, 16);
        BigInteger exp = new BigInteger(expOnHex, 16);
        // toByteArray keeps a leading zero byte when the top bit is set, so the byte-array
        // overload, which parses signed bytes, still reads the values as positive.
        return createPublicKey(mod.toByteArray(), exp.toByteArray());
    }
    
    /**
     * 根据modulus和expo构造公钥
     *
     * @param modulus
     *            模
     * @param expo
     *            指数
     * @return RSA公钥
     */
    public static RSAPublicKey createPublicKey(byte[] modulus, byte[] expo) {
        RSAPublicKey pub = null;
        PublicKey pubKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            // new BigInteger(byte[]) is two's-complement, so raw modulus bytes with the high bit
            // set need a leading zero byte to stay positive.
            KeySpec keySpec = new RSAPublicKeySpec(new BigInteger(modulus),
                    new BigInteger(expo));
            pubKey = keyFactory.generatePublic(keySpec);
            pub = (RSAPublicKey) pubKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // Returns null when the key factory or the key spec fails.
        return pub;
    }

    public static byte[] encrypt(Key key, byte[] src) {
        byte[] res;
        int j = 0;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int blockLength = cipher.getBlockSize();
            // The output size for the whole input is taken as the size of one encrypted chunk, and
            // chunk j is written at offset j times that size.
            int encryptRespLen = cipher.getOutputSize(src.length);
            // Ceiling division: for example, 300 bytes with a block length of 117 give 3 chunks of
            // 117, 117 and 66 bytes, and res holds 3 output chunks.
            int loops = src.length%blockLength == 0?src.length/blockLength:src.length/blockLength+1;
            res = new byte[loops * encryptRespLen];
            
            while (src.length - j * blockLength > 0) {
                if (src.length - j * blockLength > blockLength) 
                    cipher.doFinal(src, j * blockLength, blockLength, res, j * encryptRespLen);
                else 
                    cipher.doFinal(src, j * blockLength, src.length - j * blockLength, res, j * encryptRespLen);
                j++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives an empty array rather than partial output.
            return new byte[0];
        }
        return res;
    }

}
