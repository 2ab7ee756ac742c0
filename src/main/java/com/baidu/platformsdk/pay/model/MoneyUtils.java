package com.baidu.platformsdk.pay.model;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class MoneyUtils {
	public static long toCents(double yuan) {
		// Rounds to the nearest cent, e.g. 19.99 gives 1999.
		return Math.round(yuan * 100.0);
	}

	public static long calcDiscountedCents(PriceInfo info) {
		// Rounded to the nearest cent, as toCents does. For example, 1000 cents at rate 0.7 with
		// baseUnit 100 gives 700 (the float rate is a little under 0.7). If baseUnit is 0, the
		// division gives Infinity, which rounds to Long.MAX_VALUE.
		return Math.round(info.totalPriceCent * (double) info.discountRate * 100.0 / info.baseUnit);
	}

	public static boolean isSufficient(PriceInfo info, long baiduCoinCent) {
		// An exact match counts as sufficient.
		return calcDiscountedCents(info) - baiduCoinCent >= 0L;
	}

	public static String formatYuan(long cents) {
		// The sign is dropped: -150 formats as "1.50".
		return String.format("%.2f", Float.valueOf(Math.abs(cents) / 100.0F));
	}

	public static long capAmount(long cents) {
		// Only the upper bound is capped; negative values pass through unchanged.
		return Math.min(10000000L, cents);
	}

	/**
	 * Trailing zero decimals are dropped: 1200 gives "12", 1250 gives "12.5", 1234 gives "12.34".
	 * The sign is lost.
	 */
	public static String formatAmount(long cents) {
		String str = null;
		long centsAbs = Math.abs(cents);

		//整数部分
		long yuanF = centsAbs / 100;
		long centF = centsAbs % 100;
		//第二位小数
		long thF = centsAbs % 10;
		if (centF != 0) {
			//有小数
			if (thF == 0) {
				//只有第一位小数
				str = String.format("%.1f", centsAbs / 100.0f);
			} else {
				//有两位小数
				str = String.format("%.2f", centsAbs / 100.0f);
			}
		} else {
			str = String.format("%d", (int) yuanF);
		}
		
		
		return str;
	}

	public static String[] formatYuanList(List<Long> cents) {
		// A null list gives an empty array. A null element would throw when it is unboxed.
		if (cents == null) {
			return new String[0];
		} else {
			String[] yuan = new String[cents.size()];
			for (int i = 0; i < cents.size(); i++) {
				yuan[i] = MoneyUtils.formatYuan((Long) cents.get(i));
			}
			return yuan;
		}
	}

	/**
	 * 提供精确的乘法运算。
	 * 
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return 两个参数的积
	 */
	public static Double multiply2(Double v1, Double v2) {

		// Going through toString keeps the short decimal form, so 0.1 stays 0.1 instead of its
		// binary expansion. Null arguments throw.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供精确的减法运算。
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public static Double subtract2(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.subtract(b2).doubleValue();
	}
}
