package com.baidu.platformsdk.pay.channel.common;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.base.PayChannelBase;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.CashOrderResult;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * The pay path of a channel bound to owner.channel: it gets an amount (unless fixed), orders at
 * the server through the sender and pays on the page the order names. The channel's own app is
 * not called; the web page does the payment.
 */
public final class WebOrderPay {
    /** Sends the channel's order request; false when it was not sent. */
    public interface OrderSender {
        boolean send(Context context, ICallback<CashOrderResult> callback);
    }

    public final PayChannelBase owner;
    public final OrderSender sender;
    /** Passed to the result flow: 1 for "AliFast", else 0. */
    public final int mode;
    public AmountPayChannel amountTask;
    public CashOrderResult orderResult;

    public WebOrderPay(PayChannelBase owner, int mode, OrderSender sender) {
        this.owner = owner;
        this.mode = mode;
        this.sender = sender;
    }

    public void start() {
        // Also made for a fixed amount: requestOrder uses its context and loading tip.
        amountTask = new AmountPayChannel(owner.host);
        if (owner.payParams.amountFixed) {
            owner.applyAmount();
            requestOrder();
        } else {
            amountTask.listener = new AmountCallback() {
                @Override
                public void onAmount(long amount) {
                    owner.payParams.payAmount = amount;
                    owner.payParams.amountCent = amount;
                    requestOrder();
                }
            };
            amountTask.setAmountOptions(owner.channel.amountList, owner.channel.minAmount, owner.channel.maxAmount);
            amountTask.order = owner.payParams;
            amountTask.subtitle = owner.channelInfo.name;
            owner.host.pushController(amountTask, null);
        }
    }

    public void requestOrder() {
        amountTask.showLoadingTip();
        TextHelper.logPrices(owner.getClass(), owner.payParams);
        boolean sent = sender.send(amountTask.getContext(), new ICallback<CashOrderResult>() {
            @Override
            public void onCallback(int code, String message, CashOrderResult result) {
                amountTask.hideLoading();
                if (code == 0) {
                    orderResult = result;
                    WebPayChannel page = new WebPayChannel(owner.host);
                    page.url = result.jumpUrl;
                    page.callback = new PayResultListener() {
                        @Override
                        public void onPayResult(int state, String msg) {
                            WebOrderPay.this.onPayResult(state, msg);
                        }
                    };
                    owner.host.pushController(page, null);
                } else if (!NetworkErrors.isNetworkError(code)) {
                    onPayResult(0, message);
                } else {
                    TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        });
        if (!sent) {
            amountTask.hideLoading();
            TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }

    /**
     * Page state 1 is success, 0 fail, anything else submitted; 1000 (page left with back) shows
     * the submit dialog instead of polling.
     */
    public void onPayResult(int state, String msg) {
        PayStatus status = state == 1 ? PayStatus.success : state == 0 ? PayStatus.fail : PayStatus.submit;
        String serial = orderResult == null ? "" : orderResult.cashOrderSerial;
        if (state == 1000) {
            owner.payTask = new PayResultFlow(owner, owner.host, status, owner.payParams, owner.channelInfo,
                    owner.channel.queryTime, msg, serial, mode);
            owner.payTask.showSubmitDialog();
            owner.reportResult(status, msg, owner.channel.channelTag);
        } else {
            owner.startPayTask(status, msg, serial, mode);
        }
    }
}
