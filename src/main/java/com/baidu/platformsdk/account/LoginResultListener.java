package com.baidu.platformsdk.account;

/**
 * Told how binding a guest to an account ended (code of the server's answer).
 */
public interface LoginResultListener {
    void onLoginResult(int code, String message);
}
