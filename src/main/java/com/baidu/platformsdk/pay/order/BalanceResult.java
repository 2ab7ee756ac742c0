package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.pay.model.PriceInfo;

/**
 * The account state before checkout: type 1 asks the user to confirm an account payment, 2 opens
 * the cashier in account mode, anything else opens it normally. amount is the balance in yuan and
 * payInfo the balance and vouchers the cashier works with.
 */
public final class BalanceResult {
    public int type;
    public double amount;
    public PriceInfo payInfo;
}
