/*
 * Carries a user record across a Binder call as a Parcelable: six strings, then two flags and
 * userType. A Parcel holds no field names, so writeToParcel and the private Parcel constructor
 * must list the fields in the same order. Without that, every later field is read from the wrong
 * bytes.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the helper app's IGameService.getLoginUser reports it. userType: 1 Baidu,
 * 2 Duoku, 3 91.
 */
public final class RemoteUser implements Parcelable {

    public String accountName;
    public String bduss;
    public String oauthAccessToken;
    public String oauthUid;
    public String displayName;
    public String uid;
    public boolean guest;
    public boolean thirdPartyUser;
    public int userType;

    public RemoteUser() {
    }

    private RemoteUser(Parcel in) {
        accountName = in.readString();
        bduss = in.readString();
        oauthAccessToken = in.readString();
        oauthUid = in.readString();
        displayName = in.readString();
        uid = in.readString();
        // Each flag travels as an int, written as 1 or 0; reading treats any nonzero value as
        // true.
        guest = in.readInt() != 0;
        thirdPartyUser = in.readInt() != 0;
        // userType is copied as-is, with no range check on either side.
        userType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(bduss);
        dest.writeString(oauthAccessToken);
        dest.writeString(oauthUid);
        dest.writeString(displayName);
        dest.writeString(uid);
        dest.writeInt(guest ? 1 : 0);
        dest.writeInt(thirdPartyUser ? 1 : 0);
        dest.writeInt(userType);
    }

    public static final Creator<RemoteUser> CREATOR = new Creator<RemoteUser>() {
        @Override
        public RemoteUser createFromParcel(Parcel in) {
            return new RemoteUser(in);
        }

        @Override
        public RemoteUser[] newArray(int size) {
            return new RemoteUser[size];
        }
    };
}
