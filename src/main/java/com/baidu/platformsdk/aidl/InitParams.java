/*
 * Carries appId, appKey, versionName, channelId, domain and orientation across processes as a
 * Parcelable. writeToParcel writes the six fields, and the private Parcel constructor, reached
 * through CREATOR, reads them back in the same order, so the two must change together.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's settings handed to the helper app's IGameService.init.
 */
public final class InitParams implements Parcelable {

    /**
     * Holds two string constants, and the private constructor means the class cannot be
     * instantiated.
     */
    public static final class DomainType {
        public static final String RELEASE = "RELEASE";
        public static final String DEBUG = "DEBUG";

        private DomainType() {
        }
    }

    public long appId;
    public String appKey;
    public String versionName;
    public String channelId;
    public String domain;
    /** 0 = portrait, 1 = landscape. */
    public int orientation;

    public InitParams() {
    }

    /**
     * Reads a long, four strings, then an int, and this sequence must match writeToParcel exactly.
     * If channelId were dropped on one side only, domain's text would land in channelId and every
     * later field would shift.
     */
    private InitParams(Parcel in) {
        appId = in.readLong();
        appKey = in.readString();
        versionName = in.readString();
        channelId = in.readString();
        domain = in.readString();
        orientation = in.readInt();
    }

    /**
     * The value is stored unchecked, and nothing here limits it to 0 or 1.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeString(appKey);
        dest.writeString(versionName);
        dest.writeString(channelId);
        dest.writeString(domain);
        dest.writeInt(orientation);
    }

    /**
     * IGameService.Stub uses this to rebuild an InitParams from an incoming parcel once the
     * presence flag says one follows.
     */
    public static final Creator<InitParams> CREATOR = new Creator<InitParams>() {
        @Override
        public InitParams createFromParcel(Parcel in) {
            return new InitParams(in);
        }

        @Override
        public InitParams[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new InitParams[size];
        }
    };
}
