/*
 * Runs game-card payment. startPay builds a GameCardPayMode page and keeps only channels whose
 * maxAmount times rate covers the required amount. It then attaches a callback and pushes the page
 * onto the host. When the user submits a card, the callback fills payParams and binds the chosen
 * channel. It then sends a CardPayRequest, but only for a logged-in non-guest user. The reply
 * decides whether startPayTask polls as success or as fail, or whether only a network toast is
 * shown. The loading tip shown before the request is hidden on every path.
 */
package com.baidu.platformsdk.pay.channel.game;

import android.app.Activity;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.channel.base.ChannelListPay;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.PayOrderResult;
import com.baidu.platformsdk.pay.order.CardPayRequest;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.Logger;

import java.util.ArrayList;

public final class GameCardPayFlow extends ChannelListPay {
    /**
     * Set only when the card request succeeds.
     */
    public PayOrderResult orderInfo;
    public GameCardPayMode page;

    @Override
    public final void startPay() {
        page = new GameCardPayMode(host);
        TagManager.addTagAndUpload(page.activity, TagBase.create(26));
        // Without a fixed amount the required amount is 0, so any channel with a non-negative
        // maxAmount times rate passes the filter below.
        page.requiredAmount = payParams.amountFixed ? amountCent : 0L;
        page.payParams = payParams;
        page.allChannels = channelInfo.channels;
        page.channels = new ArrayList<>();
        // 只保留最大可兑换金额不低于所需金额的通道
        if (page.allChannels != null) {
            // page.channels and page.amountTable grow together, so index i in both refers to the
            // same channel, and GameCardView relies on this. When allChannels is null, amountTable
            // is left unset and channels stays empty.
            page.amountTable = new ArrayList<>();
            for (ChannelConfig gameChannel : page.allChannels) {
                // Every config in the list must carry a GameCardAmount payload, or this cast
                // throws. Example: maxAmount 10000 and rate 0.5 give 5000, so the channel is kept
                // when the requirement is 4000 and dropped when it is 6000.
                double rate = ((GameCardAmount) gameChannel.payload).rate;
                double maxAmount = gameChannel.maxAmount;
                if (maxAmount * rate >= page.requiredAmount) {
                    page.channels.add(gameChannel);
                    page.amountTable.add(page.filterAmounts(gameChannel));
                }
            }
        }
        // The page keeps a copy of amountFixed; its view picks the fixed-amount path and texts by it.
        page.amountFixed = payParams.amountFixed;
        page.exchangeListener = new CardPayCallback() {
            @Override
            public void onPay(ChannelConfig<GameCardAmount> gameChannel, long amountCent,
                              String cardNumber, String cardPassword) {
                new StringBuilder("payChannel name :").append(gameChannel.description)
                        .append(",money cent :").append(amountCent).append(" , cardNumber:").append(cardNumber)
                        .append(",cardPwd:").append(cardPassword);
                Logger.debug();
                TagManager.addTagAndUpload(page.activity, TagBase.create(27));
                // In free-amount mode the amount the user chose becomes the order amount. In fixed
                // mode the order amount stays as it was. payAmount below is set in both cases.
                if (!payParams.amountFixed) {
                    payParams.amountCent = amountCent;
                }
                // Bind the chosen channel before the request, because startPayTask reads its
                // queryTime and tag.
                channel = gameChannel;
                payParams.payAmount = amountCent;
                // The loading tip is hidden either in the reply callback or in the not-sent branch
                // below.
                page.showLoadingTip();
                TextHelper.logPrices(GameCardPayFlow.class, payParams);
                Activity activity = host.activity;

                ICallback requestCallback = new ICallback() {
                    @Override
                    public void onCallback(int errorCode, String msg, Object result) {
                        // The cast is made before errorCode is checked, so a failure reply may
                        // carry a null result. The orderId lookups guard against that.
                        PayOrderResult orderInfo = (PayOrderResult) result;
                        page.hideLoading();
                        // Success stores the order and polls as success. A server refusal polls as
                        // fail with this reply's order id, or "" if none. A network error only
                        // shows a toast.
                        if (errorCode == 0) {
                            GameCardPayFlow.this.orderInfo = orderInfo;
                            startPayTask(PayStatus.success, msg,
                                    orderInfo == null ? "" : orderInfo.orderId);
                        } else if (!NetworkErrors.isNetworkError(errorCode)) {
                            startPayTask(PayStatus.fail, msg,
                                    orderInfo == null ? "" : orderInfo.orderId);
                        } else {
                            TextHelper.showToastRes(page.activity,
                                    "bdp_paycenter_tip_payment_network_error");
                        }
                    }
                };

                UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
                boolean requestSent = false;
                // Guests and sessions with no user never send the request.
                if (user != null && !user.guest) {
                    CardPayRequest request = CardPayRequest.create(activity, gameChannel, payParams);
                    request.cardNumber = cardNumber;
                    request.cardPassword = cardPassword;
                    // The payConfig, payOrder and payRate fields of the base class travel with the
                    // request.
                    request.actionInfo = payConfig;
                    request.callbackInfo = payOrder;
                    request.mergePayment = payRate;
                    RequestManager.getInstance().send(request, CallbackHelper.wrap(requestCallback));
                    requestSent = true;
                }
                // 请求未发出时关闭加载并提示失败
                if (!requestSent) {
                    page.hideLoading();
                    TextHelper.showToastRes(page.activity, "bdp_paycenter_tips_request_fali");
                }
            }
        };
        // The page has to be fully set up before it is pushed, because its view reads channels,
        // amountTable and amountFixed.
        host.pushController(page, null);
    }
}
