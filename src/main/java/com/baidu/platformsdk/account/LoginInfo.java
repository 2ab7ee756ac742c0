/*
 * Parcelable carrier of a logged-in user's id, short id, login type and extra info, built from a
 * UserInfo or read back from a Parcel.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.account.model.UserInfo;

public final class LoginInfo implements Parcelable {
    public int loginType;
    public String shortId;
    public String userId;
    public String extraInfo;

    /**
     * Static setters return the value they assign; CREATOR fills each new instance through them.
     */
    public static int setLoginType(LoginInfo info, int loginType) {
        info.loginType = loginType;
        return loginType;
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * user.authInfo must be non-null, or this throws.
     */
    public static LoginInfo fromUserInfo(UserInfo user) {
        LoginInfo info = new LoginInfo();
        info.userId = user.userId;
        info.shortId = user.shortId;
        info.loginType = user.authInfo.loginType;
        info.extraInfo = user.extraInfo;

        return info;
    }

    public static String setUserId(LoginInfo info, String userId) {
        info.userId = userId;
        return userId;
    }

    public static String setShortId(LoginInfo info, String shortId) {
        info.shortId = shortId;
        return shortId;
    }

    public static String setExtraInfo(LoginInfo info, String extraInfo) {
        info.extraInfo = extraInfo;
        return extraInfo;
    }

    /**
     * Writes userId, shortId, loginType and extraInfo in that order; createFromParcel must read
     * them in the same order, or the fields shift.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.userId);
        parcel.writeString(this.shortId);
        parcel.writeInt(this.loginType);
        parcel.writeString(this.extraInfo);
    }

    /**
     * Rebuilds a LoginInfo by reading the four fields in the order writeToParcel wrote them.
     */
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
            return new LoginInfo[size];
        }
    };
}
