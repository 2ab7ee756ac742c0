/*
 * Builds account-balance payment requests and parses the reply into an AccountPayResult. Each of
 * the three factories returns an anonymous subclass with its own action code and retry count, and
 * its own quantity value for the parsed PriceInfo. buildBody adds the pay password to the common
 * order body from PayBaseRequest. On a success code, parseResult requires CashOrderSerial and
 * AccountMoney, converts the money to cents and trims trailing zeros while shrinking the base
 * unit. adjustPayInfo is the hook through which each factory variant marks the PriceInfo before
 * the amount is filled in.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PriceInfo;
import com.baidu.platformsdk.utils.JsonUtils;

/**
 * 账户支付请求，包含百度代金券，百度币等支付方式
 */
public class AccountPayRequest extends PayBaseRequest<AccountPayResult> {
    /**
     * 用户输入的支付密码
     */
    public String password;

    public AccountPayRequest(Context context, ChannelConfig<?> channel, PassportInfo payInfo) {
        super(context, channel, payInfo);
    }

    /**
     * Voucher variant: action 366, retryCount 1, and the parsed PriceInfo gets quantity 1.
     */
    public static AccountPayRequest createVoucherPay(Context context, ChannelConfig<?> channel, PassportInfo payInfo) {
        AccountPayRequest request = new AccountPayRequest(context, channel, payInfo) {
            @Override
            public final void adjustPayInfo(PriceInfo priceInfo) {
                priceInfo.discountRate = 1.0F;
                priceInfo.quantity = 1;
            }
        };
        request.action = 366;
        request.setEncryptionType(4);
        request.retryCount = 1;
        return request;
    }

    /**
     * Account variant: action 350, retryCount 11, and the parsed PriceInfo gets quantity 0.
     */
    public static AccountPayRequest createAccountPay(Context context, ChannelConfig<?> channel, PassportInfo payInfo) {
        AccountPayRequest request = new AccountPayRequest(context, channel, payInfo) {
            @Override
            public final void adjustPayInfo(PriceInfo priceInfo) {
                priceInfo.discountRate = 1.0F;
                priceInfo.quantity = 0;
            }
        };
        request.action = 350;
        request.setEncryptionType(4);
        request.retryCount = 11;
        return request;
    }

    /**
     * Coin variant: action 365, retryCount 10, and the parsed PriceInfo gets quantity 2.
     */
    public static AccountPayRequest createCoinPay(Context context, ChannelConfig<?> channel, PassportInfo payInfo) {
        AccountPayRequest request = new AccountPayRequest(context, channel, payInfo) {
            @Override
            public final void adjustPayInfo(PriceInfo priceInfo) {
                priceInfo.discountRate = 1.0F;
                priceInfo.quantity = 2;
            }
        };
        request.action = 365;
        request.setEncryptionType(4);
        request.retryCount = 10;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = super.buildBody(protocolContext);
        // A null or empty password leaves PayPassword out of the body entirely, so no empty value
        // is sent.
        if (!TextUtils.isEmpty(this.password)) {
            body.put("PayPassword", this.password);
        }

        return body;
    }

    /**
     * No-op in the base class; the factory subclasses override it. parseResult calls it before
     * setting totalPriceCent and baseUnit, so an override that writes those two fields is
     * overwritten.
     */
    public void adjustPayInfo(PriceInfo priceInfo) {
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, AccountPayResult> result, JSONObject body) {
        // A nonzero result code counts as parsed, with result.second left unset.
        if (resultCode == 0) {
            String cashOrderSerial;
            if (!TextUtils.isEmpty(cashOrderSerial = JsonUtils.getString(body, "CashOrderSerial"))) {
                String accountMoney;
                if (TextUtils.isEmpty(accountMoney = JsonUtils.getString(body, "AccountMoney"))) {
                    result.first = this.errorMessageForKey("AccountMoney");
                    return false;
                }
                accountMoney = accountMoney.trim();

                PriceInfo payInfoObj = new PriceInfo();
                this.adjustPayInfo(payInfoObj);
                // baseUnit starts at 100, matching the cent scale of cent. Every zero stripped
                // from cent divides baseUnit by 10, so cent * (100 / baseUnit) stays equal to the
                // original cent amount.
                int baseUnit = 100;
                long cent;
                try {
                    cent = MoneyUtils.toCents(Double.parseDouble(accountMoney));
                    // 去掉分值末尾的 0，同时缩小计价单位，最小到 1
                    while (true) {
                        if (cent != 0L && cent % 10L == 0L) {
                            cent /= 10L;
                            baseUnit /= 10;
                            if (baseUnit != 1) {
                                continue;
                            }
                        }

                        payInfoObj.totalPriceCent = cent;
                        payInfoObj.baseUnit = baseUnit;
                        AccountPayResult payResult;
                        (payResult = new AccountPayResult()).cashOrderSerial = cashOrderSerial;
                        payResult.payInfo = payInfoObj;
                        result.second = payResult;
                        return true;
                    }
                } catch (Exception ex) {
                    result.first = this.errorMessageForField("AccountMoney");
                    return false;
                }
            } else {
                // CashOrderSerial is checked first, so a reply that lacks both keys reports
                // CashOrderSerial.
                result.first = this.errorMessageForKey("CashOrderSerial");
                return false;
            }
        } else {
            return true;
        }
    }
}
