/*
 * Carries a pay order across a Binder call as a Parcelable. writeToParcel writes the six fields in
 * a fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * the same order. That order is the wire format, so adding, removing or reordering a field means
 * changing both methods together.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order handed to the helper app's IGameService.pay.
 */
public final class PayParams implements Parcelable {

    private String cooperatorOrderSerial;
    public String productName;
    public long totalPriceCent;
    public int ratio;
    public String extInfo;
    public String cpUid;

    public PayParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so each value lands in its own field; a
     * string written as null reads back as null.
     */
    private PayParams(Parcel in) {
        cooperatorOrderSerial = in.readString();
        productName = in.readString();
        totalPriceCent = in.readLong();
        ratio = in.readInt();
        extInfo = in.readString();
        cpUid = in.readString();
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeLong(totalPriceCent);
        dest.writeInt(ratio);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
    }

    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}
