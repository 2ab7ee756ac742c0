/*
 * Holds one row of the Baidu-bean history as read from the server; every field except type is kept
 * as a string.
 */
package com.baidu.platformsdk.pay.order;

/**
 * One line of the Baidu-bean history: type 1/8 is a recharge, 2/4 a consumption.
 */
public final class OrderItem {
    public int type;
    public String orderNo;
    public String beanAmount;
    public String time;
    public String name;
    public String rechargeMoney;
    public String consumeContent;

    /**
     * Parameters map in order: orderSerial to orderNo, amount to beanAmount, startDateTime to
     * time, channel to name, orderMoney to rechargeMoney and itemName to consumeContent.
     */
    public OrderItem(int type, String orderSerial, String amount, String startDateTime, String channel,
            String orderMoney, String itemName) {
        this.type = type;
        this.orderNo = orderSerial;
        this.beanAmount = amount;
        this.time = startDateTime;
        this.name = channel;
        this.rechargeMoney = orderMoney;
        this.consumeContent = itemName;
    }
}
