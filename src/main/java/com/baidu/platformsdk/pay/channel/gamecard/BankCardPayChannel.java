/*
 * Runs game-card payment: startPay builds a GameCardChannel page, keeps only the configured
 * channels whose maxAmount reaches a minimum, precomputes each kept channel's amount list, and
 * pushes the page. When the user submits a card, the page calls onPay. onPay records the chosen
 * channel and amount and shows a loading tip. For a signed-in non-guest user it then sends a
 * CardPayRequest carrying the card number, password and the shared pay settings. The reply hides
 * loading and starts the pay task as success or failure, or only toasts on a network error.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import android.content.Context;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.channel.base.ChannelListPay;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.CardPayRequest;
import com.baidu.platformsdk.pay.order.PayOrderResult;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.Logger;

import java.util.ArrayList;

/**
 * 游戏点卡支付渠道
 */
public final class BankCardPayChannel extends ChannelListPay {

    public GameCardChannel page;
    public PayOrderResult result;

    @Override
    public void startPay() {
        page = new GameCardChannel(host);
        TagManager.addTagAndUpload(page.getAppContext(), TagBase.create(22));

        page.callback = new GameCardPayCallback() {

            @Override
            public void onPay(final ChannelConfig<BankCardInfo> selectedInfo, long moneyCent, String cardNumber, String cardPwd) {
                new StringBuilder("payChannel name :").append(selectedInfo.description).append(",money cent :").append(moneyCent)
                        .append(" , cardNumber:").append(cardNumber).append(",cardPwd:").append(cardPwd);
                Logger.debug();
                TagManager.addTagAndUpload(page.getAppContext(), TagBase.create(23));

                // A fixed amount keeps the preset amountCent; otherwise the chosen card value
                // becomes it. payAmount always takes the chosen value.
                if (!payParams.amountFixed) {
                    payParams.amountCent = moneyCent;
                }
                // Stores the selected card channel in the shared channel field before the request
                // is built.
                channel = selectedInfo;
                payParams.payAmount = moneyCent;

                page.showLoadingTip();
                TextHelper.logPrices(BankCardPayChannel.class, payParams);

                // 发起支付请求
                boolean success = false;
                final Context ctx = page.getAppContext();
                final ICallback cb = new ICallback() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object resultObj) {
                        PayOrderResult payResult = (PayOrderResult) resultObj;
                        page.hideLoading();
                        // Code 0 keeps the reply in result and starts the success pay task with
                        // its order id, or "" when the reply is null.
                        if (resultCode == 0) {
                            result = payResult;
                            startPayTask(PayStatus.success, resultDesc, result != null ? result.orderId : "");
                        } else if (!NetworkErrors.isNetworkError(resultCode)) {
                            // The server refused this order: this reply's result, null giving "".
                            startPayTask(PayStatus.fail, resultDesc, payResult != null ? payResult.orderId : "");
                        } else {
                            // Network errors only toast; no pay task starts, so the page stays
                            // open for another try.
                            TextHelper.showToastRes(page.getAppContext(), "bdp_paycenter_tip_payment_network_error");
                        }
                    }
                };
                UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();
                // Only a signed-in, non-guest user sends the page. No user or a guest falls
                // through to the failure toast.
                if (currentUser != null && !currentUser.guest) {

                    // 游戏点卡支付方式请求
                    CardPayRequest payRequest = CardPayRequest.create(ctx, selectedInfo, payParams);
                    payRequest.cardNumber = cardNumber;
                    payRequest.cardPassword = cardPwd;
                    payRequest.actionInfo = payConfig;
                    payRequest.callbackInfo = payOrder;
                    payRequest.mergePayment = payRate;
                    // The reply arrives through the wrapped callback above; success only records
                    // that the request was handed to send, not that the payment went through.
                    RequestManager.getInstance().send(payRequest, CallbackHelper.wrap(cb));
                    success = true;
                }

                // Reached only when no request was sent, so loading is hidden here instead of in
                // the reply callback.
                if (!success) {
                    page.hideLoading();
                    TextHelper.showToastRes(page.getAppContext(), "bdp_paycenter_tips_request_fali");
                }
            }
        };
        final boolean isDirect = payParams.amountFixed;
        page.directPayMode = isDirect;
        // Only direct mode filters by amountCent; otherwise the minimum is 0, so every channel
        // with a non-negative maxAmount is kept.
        page.minimumAmount = isDirect ? amountCent : 0L;
        page.exchangeInfo = payParams;
        page.allItems = channelInfo.channels;
        // A fresh list on each call, so a repeated startPay does not append to earlier items.
        page.items = new ArrayList<>();
        // With null allItems, items stays empty and amountsByIndex is not set.
        if (page.allItems != null) {
            // keep only the channels that can pay at least the minimum amount
            for (int i = 0; i < page.allItems.size(); i++) {
                // Example: with minimumAmount 5000, a channel with maxAmount 3000 is dropped and one
                // with 5000 is kept.
                if (page.allItems.get(i).maxAmount >= page.minimumAmount) {
                    page.items.add(page.allItems.get(i));
                }
            }
            page.amountsByIndex = new ArrayList<>();
            // amountsByIndex stays index-aligned with items. A failed build adds an empty
            // list so later indexes do not shift.
            for (int i = 0; i < page.items.size(); i++) {
                try {
                    page.amountsByIndex.add(page.getAffordableAmounts(i));
                } catch (Exception ex) {
                    page.amountsByIndex.add(new ArrayList());
                    ex.printStackTrace();
                }
            }
        }

        // Pushed last, so the page opens with its callback, filtered items and amount lists
        // already set.
        host.pushController(page, null);
    }
}
