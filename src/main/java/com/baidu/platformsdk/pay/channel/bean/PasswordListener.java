package com.baidu.platformsdk.pay.channel.bean;

/**
 * Actions of the pay password dialog.
 */
public interface PasswordListener {
    void onPasswordConfirm(String password);

    void onFindPassword();
}
