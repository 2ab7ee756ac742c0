/*
 * Pays through the channel named "QQWallet" by handing WebOrderPay its order step. The sender
 * calls PayDispatcher.startQqWalletPayment.
 */
package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.channel.common.WebOrderPay;
import com.baidu.platformsdk.pay.order.CashOrderResult;

/**
 * Pays through the "QQWallet" channel on the web page of the server's order (WebOrderPay).
 */
public final class QQWalletPayChannel extends NamedChannelPay {
    public WebOrderPay pay;

    public QQWalletPayChannel() {
        super("QQWallet");
    }

    @Override
    public void startPay() {
        // Mode 0 goes to the result flow. The sender reads channel, payRate, payOrder, payConfig
        // and payParams when WebOrderPay calls it, not when it is built, so their values at order
        // time are used.
        pay = new WebOrderPay(this, 0, new WebOrderPay.OrderSender() {
            @Override
            public boolean send(Context context, ICallback<CashOrderResult> callback) {
                return PayDispatcher.startQqWalletPayment(context, channel, payRate, payOrder, payConfig, payParams, callback);
            }
        });
        pay.start();
    }
}
