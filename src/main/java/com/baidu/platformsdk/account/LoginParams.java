package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.model.AuthInfo;

import java.io.Serializable;

/**
 * The saved account the auto-login screen signs in again (intent extra bdp_autologin_info).
 */
public final class LoginParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean guest;
    public AuthInfo user;
    public String loginType;
    public String accountName;
}
