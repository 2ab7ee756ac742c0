package com.baidu.platformsdk.pay.channel.ali;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.channel.base.ChannelListPay;
import com.baidu.platformsdk.pay.channel.common.WebOrderPay;
import com.baidu.platformsdk.pay.order.CashOrderResult;

/**
 * Alipay channel. Its first config, "AliKuai" (quick, mode 0) or "AliFast" (fast, mode 1), is
 * used and paid on the web page of the server's order (WebOrderPay).
 */
public final class AliPayChannel extends ChannelListPay {
    public WebOrderPay pay;

    @Override
    public void startPay() {
        channel = (ChannelConfig<?>) channelInfo.channels.get(0);
        pay = new WebOrderPay(this, "AliFast".equals(channel.channelName) ? 1 : 0, new WebOrderPay.OrderSender() {
            @Override
            public boolean send(Context context, ICallback<CashOrderResult> callback) {
                return PayDispatcher.startPayment(context, channel, payRate, payOrder, payConfig, payParams, callback);
            }
        });
        pay.start();
    }
}
