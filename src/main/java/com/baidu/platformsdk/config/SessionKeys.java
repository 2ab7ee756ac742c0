/*
 * Pairs the 32-byte session id placed in request headers with the AES key used for type 4 bodies.
 */
package com.baidu.platformsdk.config;

public final class SessionKeys {
    public byte[] sessionId;
    public byte[] sessionKey;
}
