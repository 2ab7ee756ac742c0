/*
 * Parcelable page of consumption orders: the order list plus the server's total page count. The
 * list is written with writeList and read back with readArrayList using ConsumeOrder's class
 * loader, so each element is rebuilt through ConsumeOrder.CREATOR. The list comes first in the
 * parcel and the int second, on both sides.
 */
package com.baidu.platformsdk.pay.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ConsumeOrderPage implements Parcelable {
    public List<ConsumeOrder> orderList;
    public int totalPage;
    public static final Creator<ConsumeOrderPage> CREATOR = new Creator() {
        @Override
        public final ConsumeOrderPage createFromParcel(Parcel parcel) {
            ConsumeOrderPage page;
            (page = new ConsumeOrderPage()).setOrderList(parcel.readArrayList(ConsumeOrder.class.getClassLoader()));
            page.setTotalPage(parcel.readInt());
            return page;
        }

        @Override
        public final ConsumeOrderPage[] newArray(int size) {
            return new ConsumeOrderPage[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "ConsumeOrderPage {orderList:" + this.orderList + ", totalPage:" + this.totalPage + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The list must precede the int to match createFromParcel.
        parcel.writeList(this.orderList);
        parcel.writeInt(this.totalPage);
    }

    private void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    private void setOrderList(List<ConsumeOrder> orderList) {
        this.orderList = orderList;
    }

    public ConsumeOrderPage(List<ConsumeOrder> orderList, int totalPage) {
        this.setOrderList(orderList);
        this.setTotalPage(totalPage);
    }

    public ConsumeOrderPage() {
    }
}
