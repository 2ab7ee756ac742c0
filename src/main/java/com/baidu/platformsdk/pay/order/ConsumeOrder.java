/*
 * Parcelable record of one consumption order, made of nine string fields. ConsumeOrderListRequest
 * fills it through the nine-argument constructor. Parceling works only because writeToParcel and
 * CREATOR.createFromParcel handle the fields in the same order: appName first, payName last. The
 * private setters are the single write path, used by both the constructor and CREATOR.
 */
package com.baidu.platformsdk.pay.order;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumeOrder implements Parcelable {
    public String appName;
    public String orderType;
    public String cashOrderSerial;
    public String itemName;
    public String amount;
    public String startDateTime;
    public String orderStatus;
    public String stateMsg;
    public String payName;
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved in
     * one place must change in the other at the same position, or the values shift into the wrong
     * fields.
     */
    public static final Creator<ConsumeOrder> CREATOR = new Creator() {
        @Override
        public final ConsumeOrder createFromParcel(Parcel parcel) {
            ConsumeOrder order;
            (order = new ConsumeOrder()).setAppName(parcel.readString());
            order.setOrderType(parcel.readString());
            order.setCashOrderSerial(parcel.readString());
            order.setItemName(parcel.readString());
            order.setAmount(parcel.readString());
            order.setStartDateTime(parcel.readString());
            order.setOrderStatus(parcel.readString());
            order.setStateMsg(parcel.readString());
            order.setPayName(parcel.readString());
            return order;
        }

        @Override
        public final ConsumeOrder[] newArray(int size) {
            return new ConsumeOrder[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists all nine fields in parcel order; a null field prints as "null".
        return new StringBuilder().append("ConsumeOrder {appName:").append(this.appName).append(", orderType:").append(this.orderType).append(", cashOrderSerial:").append(this.cashOrderSerial).append(", itemName:").append(this.itemName).append(", amount:").append(this.amount).append(", startDateTime:").append(this.startDateTime).append(", orderStatus:").append(this.orderStatus).append(", stateMsg:").append(this.stateMsg).append(", payName:").append(this.payName).append("}").toString();
    }

    /**
     * The write order here is the contract that CREATOR relies on when reading back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appName);
        parcel.writeString(this.orderType);
        parcel.writeString(this.cashOrderSerial);
        parcel.writeString(this.itemName);
        parcel.writeString(this.amount);
        parcel.writeString(this.startDateTime);
        parcel.writeString(this.orderStatus);
        parcel.writeString(this.stateMsg);
        parcel.writeString(this.payName);
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    private void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    private void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    private void setItemName(String itemName) {
        this.itemName = itemName;
    }

    private void setAmount(String amount) {
        this.amount = amount;
    }

    private void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    private void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    private void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }

    private void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * All nine parameters are Strings, so swapping two arguments still compiles and silently
     * stores them in the wrong fields.
     */
    public ConsumeOrder(String appName, String orderType, String cashOrderSerial, String itemName, String amount, String startDateTime, String orderStatus, String stateMsg, String payName) {
        this.setAppName(appName);
        this.setOrderType(orderType);
        this.setCashOrderSerial(cashOrderSerial);
        this.setItemName(itemName);
        this.setAmount(amount);
        this.setStartDateTime(startDateTime);
        this.setOrderStatus(orderStatus);
        this.setStateMsg(stateMsg);
        this.setPayName(payName);
    }

    /**
     * Used by CREATOR; leaves every field null until it is set.
     */
    public ConsumeOrder() {
    }
}
