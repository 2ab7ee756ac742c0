/*
 * Holds a parsed account-payment reply: the order serial and normalized price info.
 */
package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.pay.model.PriceInfo;

public final class AccountPayResult
{
	public String     cashOrderSerial;
	public PriceInfo  payInfo;
}
