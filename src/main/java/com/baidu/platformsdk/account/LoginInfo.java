package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.account.model.UserInfo;

/**
 * Parcelable snapshot of a login holding the user id, short id, login type and extra info.
 */
public final class LoginInfo implements Parcelable {
    public int loginType;
    public String shortId;
    public String userId;
    public String extraInfo;

    /**
     * Setters return the value they store, so CREATOR can assign fields straight from parcel
     * reads.
     */
    public static int setLoginType(LoginInfo info, int loginType) {
        info.loginType = loginType;
        return loginType;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * memberUserInfo.authInfo must be non-null, or this throws.
     */
    public static LoginInfo fromUserInfo(UserInfo memberUserInfo) {
        LoginInfo userInfo = new LoginInfo();
        userInfo.userId = memberUserInfo.userId;
        userInfo.shortId = memberUserInfo.shortId;
        userInfo.loginType = memberUserInfo.authInfo.loginType;
        userInfo.extraInfo = memberUserInfo.extraInfo;

        return userInfo;
    }

    public static String setUserId(LoginInfo userInfo, String parcelReadString) {
        userInfo.userId = parcelReadString;
        return parcelReadString;
    }

    public static String setShortId(LoginInfo userInfo, String parcelReadString) {
        userInfo.shortId = parcelReadString;
        return parcelReadString;
    }

    public static String setExtraInfo(LoginInfo userInfo, String parcelReadString) {
        userInfo.extraInfo = parcelReadString;
        return parcelReadString;
    }

    /**
     * The write order must match createFromParcel: userId, shortId, loginType, then extraInfo.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.userId);
        parcel.writeString(this.shortId);
        parcel.writeInt(this.loginType);
        parcel.writeString(this.extraInfo);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        public final LoginInfo createFromParcel(Parcel parcel) {
            LoginInfo info = new LoginInfo();
            setUserId(info, parcel.readString());
            setShortId(info, parcel.readString());
            setLoginType(info, parcel.readInt());
            setExtraInfo(info, parcel.readString());

            return info;
        }

        public final LoginInfo[] newArray(int size) {
            LoginInfo[] array = new LoginInfo[size];
            return array;
        }
    };
}
