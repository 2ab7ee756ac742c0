/*
 * Runs mo9 credit payment: startPay either pays a fixed amount at once or pushes a Mo9CreditOrder
 * whose callback takes the amount the user picks. startPayment sends the recharge order through
 * PayDispatcher. On success for the Mo9Credit channel it opens a WebPayChannel at the returned
 * jump URL, whose result comes back through onPayResult. onPayResult turns a result code into a
 * pay status and either shows a submit dialog or starts the pay task.
 */
package com.baidu.platformsdk.pay.channel.mo9;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.channel.common.WebPayChannel;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.CashOrderResult;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.Logger;

import java.util.List;

/**
 * MO9支付渠道
 */
public final class Mo9CreditPayChannel extends NamedChannelPay {
    public Mo9CreditOrder order;
    public CashOrderResult orderResult;

    public Mo9CreditPayChannel() {
        super("Mo9Credit");
    }

    @Override
    public void startPay() {
        order = new Mo9CreditOrder(host);
        TagManager.addTagAndUpload(order.getAppContext(), TagBase.create(30));

        // A fixed amount skips the amount page: the order dialog is created but not pushed, and
        // payment starts directly.
        if (payParams.amountFixed) {
            applyAmount();
            startPayment();
            return;
        }
        order.callback = new AmountCallback() {

            @Override
            public void onAmount(long amount) {
                Logger.debug();
                TagManager.addTagAndUpload(order.getAppContext(), TagBase.create(31));

                // Both amount fields take the picked value before the order is sent.
                payParams.amountCent = amount;
                payParams.payAmount = amount;
                startPayment();
            }
        };
        order.payParams = payParams;
        List<Long> amountCents = channel.amountList;
        order.amountCents = amountCents;
        // amounts is formatted from the same list the page maps its selected index into.
        order.amounts = MoneyUtils.formatYuanList(amountCents);
        order.money = channel.minAmount;
        order.fee = MoneyUtils.capAmount(channel.maxAmount);
        host.pushController(order, null);
    }

    public void startPayment() {
        order.showLoadingTip();
        TextHelper.logPrices(Mo9CreditPayChannel.class, payParams);
        boolean result = PayDispatcher.startRechargePayment(order.getAppContext(), channel, payRate, payOrder, payConfig, payParams, new ICallback() {

            @Override
            public void onCallback(int resultCode, String resultDesc, Object resultObj) {
                final CashOrderResult cashResult = (CashOrderResult) resultObj;
                order.hideLoading();
                if (resultCode == 0) {
                    orderResult = cashResult;
                    // Inside this block the local WebPayChannel named channel shadows the field;
                    // the check above still reads the field's channel name. A success for any
                    // other channel name does nothing more.
                    if ("Mo9Credit".equals(channel.channelName)) {
                        WebPayChannel channel = new WebPayChannel(host);
                        channel.url = orderResult.jumpUrl;
                        channel.callback = new PayResultListener() {

                            @Override
                            public void onPayResult(int resultCode, String message) {
                                Mo9CreditPayChannel.this.onPayResult(resultCode, message, orderResult == null ? "" : orderResult.cashOrderSerial);
                            }
                        };
                        host.pushController(channel, null);
                    }
                } else if (!NetworkErrors.isNetworkError(resultCode)) {
                    // Server refusals are passed as code 0, which onPayResult maps to fail.
                    onPayResult(0, resultDesc, cashResult == null ? "" : cashResult.cashOrderSerial);
                } else {
                    // Network errors only toast; onPayResult is not called.
                    TextHelper.showToastRes(order.getAppContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        });
        if (!result) {
            order.hideLoading();
            TextHelper.showToastRes(order.getAppContext(), "bdp_paycenter_tips_request_fali");
        }
    }

    public void onPayResult(int resultCode, String resultDesc, String extraDesc) {
        PayStatus status = null;
        // Example: 0 gives fail, 1 gives success, and 1000 or any other code gives submit.
        switch (resultCode) {
            case 0:
                status = PayStatus.fail;
                break;
            case 1:
                status = PayStatus.success;
                break;
            default:
                status = PayStatus.submit;
                break;
        }

        // result code 1000 shows the submit dialog
        if (resultCode == 1000) {
            // Code 1000 builds a PayResultFlow with the channel's queryTime and shows its submit
            // dialog, then reports the submit status with the channel tag, instead of starting the
            // usual pay task.
            payTask = new PayResultFlow(this, host, status, payParams, channelInfo, channel.queryTime, resultDesc, extraDesc);
            payTask.showSubmitDialog();
            reportResult(status, resultDesc, channel.channelTag);
        } else {
            // Other codes, including 0 and 1, go through startPayTask with the mapped status.
            startPayTask(status, resultDesc, extraDesc);
        }
    }
}
