/*
 * Carries the outcome of a phone-binding request (status code, phone, verification flag, token,
 * bound flag and message) and lets it travel as a Parcelable. fromResult copies a PhoneBindResult
 * into a new instance. Each static setter stores one field and returns the value it stored.
 * CREATOR rebuilds an instance through those setters, reading fields in the same order
 * writeToParcel wrote them.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.account.user.PhoneBindResult;

public final class AccountBindInfo implements Parcelable {
    // user status
    public int code;
    public String phone;
    public boolean needVerify;
    public String token;
    public String message;
    public boolean bound;

    public AccountBindInfo() {
    }

    /**
     * Stores code and hands it back so the call can be used inline; the instance must not be null.
     */
    public static int setCode(AccountBindInfo accountBindInfo, int code) {
        accountBindInfo.code = code;
        return code;
    }

    /**
     * 读取用户实体信息
     *
     * @param userInfo 原始用户信息
     * @return 用户信息
     */
    public static AccountBindInfo fromResult(PhoneBindResult userInfo) {
        // userInfo and userInfo.status must both be non-null, since status.code is read without a
        // check.
        AccountBindInfo accountBindInfo = new AccountBindInfo();
        //账号信息
        accountBindInfo.phone = userInfo.phone;
        accountBindInfo.needVerify = userInfo.needVerify;
        accountBindInfo.token = userInfo.token;
        accountBindInfo.bound = userInfo.bound;
        // 信息状态
        accountBindInfo.code = userInfo.status.code;
        accountBindInfo.message = userInfo.message;

        return accountBindInfo;
    }

    public static String setPhone(AccountBindInfo accountBindInfo, String phone) {
        accountBindInfo.phone = phone;
        return phone;
    }

    public static boolean setNeedVerify(AccountBindInfo accountBindInfo, boolean needVerify) {
        accountBindInfo.needVerify = needVerify;
        return needVerify;
    }

    public static String setToken(AccountBindInfo accountBindInfo, String token) {
        accountBindInfo.token = token;
        return token;
    }

    public static boolean setBound(AccountBindInfo accountBindInfo, boolean bound) {
        accountBindInfo.bound = bound;
        return bound;
    }

    public static String setMessage(AccountBindInfo accountBindInfo, String message) {
        accountBindInfo.message = message;
        return message;
    }

    /**
     * Only a code of exactly 0 is success; any other value, negatives included, is a failure.
     */
    public final boolean isSuccess() {
        return code == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order code, phone, token, needVerify, bound, message must match createFromParcel
        // exactly, because a Parcel is read back by position and a swap would shift every later
        // field.
        dest.writeInt(code);
        dest.writeString(phone);
        dest.writeString(token);
        // Booleans are written as ints 1 or 0, since they are read back with readInt.
        dest.writeInt(needVerify ? 1 : 0);
        dest.writeInt(bound ? 1 : 0);
        dest.writeString(message);
    }

    public static final Parcelable.Creator<AccountBindInfo> CREATOR = new Parcelable.Creator<AccountBindInfo>() {
        @Override
        public AccountBindInfo createFromParcel(Parcel source) {
            AccountBindInfo accountBindInfo = new AccountBindInfo();
            // Reads in the write order; a boolean is true only when the stored int is exactly 1.
            AccountBindInfo.setCode(accountBindInfo, source.readInt());
            AccountBindInfo.setPhone(accountBindInfo, source.readString());
            AccountBindInfo.setToken(accountBindInfo, source.readString());
            AccountBindInfo.setNeedVerify(accountBindInfo, source.readInt() == 1);
            AccountBindInfo.setBound(accountBindInfo, source.readInt() == 1);
            AccountBindInfo.setMessage(accountBindInfo, source.readString());
            return accountBindInfo;
        }

        @Override
        public AccountBindInfo[] newArray(int size) {
            return new AccountBindInfo[size];
        }
    };
}
