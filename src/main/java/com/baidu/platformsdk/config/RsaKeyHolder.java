/*
 * Holds a single RSA public key in a mutable field.
 */
package com.baidu.platformsdk.config;

import java.security.interfaces.RSAPublicKey;

public final class RsaKeyHolder {
    public RSAPublicKey publicKey;
}
