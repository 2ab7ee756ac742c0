package com.baidu.platformsdk.account;

/**
 * Told how a passport sign-in (account, SMS, WeChat, QQ) ended: 0 means a passport session now
 * exists.
 */
public interface LoginEventListener {
    void onLoginResult(int code, String message);
}
