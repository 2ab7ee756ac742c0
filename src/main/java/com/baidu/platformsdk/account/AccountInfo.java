package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.model.UserInfo;

/**
 * The kind of account a user has, as the server reported it at login (pay channels are filtered
 * by it).
 */
public final class AccountInfo {
    public int type;

    public static AccountInfo from(UserInfo user) {
        AccountInfo info = new AccountInfo();
        info.type = user.accountInfo.type;
        return info;
    }
}
