package com.baidu.platformsdk.pay.model;

/**
 * The order being paid in the pay center, built from the game's PayOrderInfo and the current
 * user. Amounts are in cents.
 */
public final class PassportInfo {
    /** Id of the logged-in user. */
    public String uid;
    /** Display name of the logged-in user, shown in the success message. */
    public String userName;
    /** True when a non-guest account is logged in. */
    public boolean valid;

    public String cooperatorOrderSerial;
    public String merchandiseName;
    public String cpUid;
    /** "true" marks a purchase of Baidu goods. */
    public String purchaseFlag;
    /** "true" hides the voucher row. */
    public String voucherHidden;

    /** Order amount. */
    public long amountCent;
    /** Amount charged by the channel payment. */
    public long payAmount;
    /** True when the game fixed the amount; otherwise the user picks it. */
    public boolean amountFixed;
    /** Game currency units per yuan. */
    public int exchangeRate;
    /** Name of the game currency. */
    public String currencyName;
}
