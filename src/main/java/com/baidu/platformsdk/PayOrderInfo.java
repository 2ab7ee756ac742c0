/*
 * Holds an order's fields behind getters and setters and carries them across intents by writing
 * them to a Parcel and rebuilding them through CREATOR. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, since a Parcel is read back strictly in sequence.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order the game asks to pay: the game's own order number, product, price in cents, the
 * ratio of game currency to one yuan, extra info passed back to the game server and the game's
 * user id. Passed in intents, so it is Parcelable.
 */
public class PayOrderInfo implements Parcelable {

    private String cooperatorOrderSerial;
    private String productName;
    /**
     * Whole cents in a long: a price of 6.00 yuan is stored as 600.
     */
    private long totalPriceCent;
    /**
     * Game currency per yuan: with ratio 10, an order of 600 cents is worth 60 units of game
     * currency.
     */
    private int ratio;
    private String extInfo;
    private String cpUid;
    /**
     * Public with no accessor, so it is set and read directly; it is still parcelled, as the last
     * field.
     */
    public String isPurchaseBaiduGoods;

    public PayOrderInfo() {
    }

    /**
     * Reads in exactly the write order of writeToParcel; adding a field means adding it at the
     * same position in both, or every later field is read as the wrong one.
     */
    protected PayOrderInfo(Parcel in) {
        cooperatorOrderSerial = in.readString();
        productName = in.readString();
        totalPriceCent = in.readLong();
        ratio = in.readInt();
        extInfo = in.readString();
        cpUid = in.readString();
        isPurchaseBaiduGoods = in.readString();
    }

    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel in) {
            return new PayOrderInfo(in);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and numbers, no file descriptors.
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
        dest.writeString(isPurchaseBaiduGoods);
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }
}
