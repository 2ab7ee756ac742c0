/*
 * Holds the pricing inputs for an order. MoneyUtils.calcDiscountedCents combines totalPriceCent,
 * discountRate and baseUnit into the discounted amount.
 */
package com.baidu.platformsdk.pay.model;

import com.baidu.platformsdk.pay.order.OrderInfo;
import com.baidu.platformsdk.pay.order.Voucher;

import java.util.ArrayList;
import java.util.List;

public final class PriceInfo {
	public long totalPriceCent = 0L;
	public int baseUnit;
	public float discountRate;
	public int quantity;
	public boolean enabled;
	public boolean checked;
	/**
	 * Both lists start out empty. The value 1 is only the initial capacity.
	 */
	public List<Voucher> items = new ArrayList<Voucher>(1);
	public List<OrderInfo> channels = new ArrayList<OrderInfo>(1);
}
