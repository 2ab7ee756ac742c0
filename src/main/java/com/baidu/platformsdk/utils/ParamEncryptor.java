package com.baidu.platformsdk.utils;

import com.baidu.platformsdk.crypto.AesStringCodec;

/**
 * Encrypts the parameter string handed to the real-name page, with the SDK's AES string codec
 * (AES/CBC, then Base64).
 */
public final class ParamEncryptor {

    public String encrypt(String params) {
        return AesStringCodec.encode(params);
    }
}
