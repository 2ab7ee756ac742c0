package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.pay.model.PayActions;

/**
 * A voucher the user can put towards the order. faceValue is in yuan.
 */
public final class Voucher {
    public static final class VoucherType {
        public static final int AMOUNT = 1;
        public static final int DISCOUNT = 2;
        public static final int BALANCE_CARD = 3;
    }

    public int type;
    /** "1" marks a voucher that cannot be used for this order. */
    public String unusable;
    public double faceValue;
    public double discount;
    public String title;
    public String tag;
    public String description;
    public String expireDate;
    /** "1" when the voucher expires soon. */
    public String expireEndFlag;
    /** Amount still missing to reach the voucher's condition, in yuan. */
    public String diffCondition;
    public boolean platform;
    /** Actions sent with the payment when the voucher is used. */
    public PayActions actions;
}
