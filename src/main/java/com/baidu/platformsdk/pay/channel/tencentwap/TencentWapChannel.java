/*
 * Runs a web-page payment. It takes either the preset amount or one the user picks on an amount
 * screen, requests an order through PayDispatcher, then opens the returned jump URL in a
 * WebPayChannel. The page's result state is mapped to a pay status. The AmountPayChannel made in
 * startPay supplies the context, loading tip and toasts for every later step, so startPay must run
 * before requestOrder. The order response is kept in a field so the page's result callback can
 * attach the order serial.
 */
package com.baidu.platformsdk.pay.channel.tencentwap;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.channel.common.AmountPayChannel;
import com.baidu.platformsdk.pay.channel.common.WebPayChannel;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.CashOrderResult;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.Logger;

public final class TencentWapChannel extends NamedChannelPay {
    /**
     * Replaced on each startPay call; requestOrder and all callbacks read it, so it must exist
     * before an order is requested.
     */
    public AmountPayChannel amountTask;

    /**
     * Set only when an order request succeeds; the web page's result listener reads its
     * cashOrderSerial, falling back to "" if it is null.
     */
    public CashOrderResult response;

    public TencentWapChannel() {
        super("TencentWap");
    }

    @Override
    public void startPay() {
        amountTask = new AmountPayChannel(host);
        TagManager.addTagAndUpload(amountTask.getContext(), TagBase.create(32));

        // A fixed amount skips the amount screen and requests the order at once; otherwise nothing
        // is requested until the user's choice arrives in onAmount.
        if (payParams.amountFixed) {
            applyAmount();
            requestOrder();
        } else {
            amountTask.listener = new AmountCallback() {
                @Override
                public void onAmount(long amount) {
                    Logger.traceEvent();
                    TagManager.addTagAndUpload(amountTask.getContext(), TagBase.create(33));

                    // Both amount fields take the chosen value before requestOrder reads
                    // payParams.
                    payParams.payAmount = amount;
                    payParams.amountCent = amount;
                    requestOrder();
                }
            };
            amountTask.setAmountOptions(channel.amountList, channel.minAmount, channel.maxAmount);
            amountTask.order = payParams;
            amountTask.subtitle = this.channelInfo.name;

            // Only shows the amount screen; the order request starts later from onAmount.
            host.pushController(amountTask, null);
        }
    }

    /**
     * Maps the state: 1 gives success, 0 gives fail, and any other value gives submit. State 1000,
     * which also maps to submit, shows a PayResultFlow submit dialog and reports with channelTag
     * instead of going through startPayTask. Other submit states, such as 5, go through
     * startPayTask.
     */
    public void onPayResult(int payState, String msg, String orderSerial) {
        PayStatus status = PayStatus.submit;
        if (payState == 1) {
            status = PayStatus.success;
        } else if (payState == 0) {
            status = PayStatus.fail;
        } else {
            status = PayStatus.submit;
        }
        if (payState == 1000) {
            payTask = new PayResultFlow(this, host, status, payParams, channelInfo, channel.queryTime, msg, orderSerial);
            payTask.showSubmitDialog();
            reportResult(status, msg, channel.channelTag);
        } else {
            super.startPayTask(status, msg, orderSerial);
        }
    }

    public void requestOrder() {
        amountTask.showLoadingTip();
        TextHelper.logPrices(TencentWapChannel.class, payParams);
        boolean result = PayDispatcher.startSubscriptionPayment(amountTask.getContext(), this.channel, payRate, payOrder, payConfig, payParams, new ICallback() {
            @Override
            public void onCallback(int code, String message, Object o) {
                CashOrderResult response = (CashOrderResult) o;
                TencentWapChannel.this.amountTask.hideLoading();
                if (code == 0) {
                    TencentWapChannel.this.response = response;
                    // The web page opens only when the channel name is exactly "TencentWap"; any
                    // other name keeps the response with no further step.
                    if ("TencentWap".equals(channel.channelName)) {
                        WebPayChannel task = new WebPayChannel(host);
                        task.url = TencentWapChannel.this.response.jumpUrl;
                        task.callback = new PayResultListener() {
                            @Override
                            public void onPayResult(int state, String msg) {
                                TencentWapChannel.this.onPayResult(state, msg, TencentWapChannel.this.response == null ? "" : TencentWapChannel.this.response.cashOrderSerial);
                            }
                        };
                        host.pushController(task, null);
                    }
                } else if (!NetworkErrors.isNetworkError(code)) {
                    // A non-network failure is reported as state 0 (fail) through this class's
                    // onPayResult, using this call's response for the serial.
                    onPayResult(0, message, response == null ? "" : response.cashOrderSerial);
                } else {
                    // Network errors only show a toast; no pay result is reported.
                    TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        });

        // A false return means the request was not started, so loading is hidden here and a
        // request-failed toast is shown.
        if (!result) {
            amountTask.hideLoading();
            TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
