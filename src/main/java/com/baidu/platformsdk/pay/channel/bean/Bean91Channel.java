/*
 * Payment channel that pays from an account balance in two network rounds. startPay creates the
 * KubiPayDialog panel and queries the balance. The reply reaches BalanceQueryCallback, and from
 * there the amount, password-entry and password-check callbacks in this package lead back to
 * submitPayment, which sends the payment and reports the outcome through startPayTask. Those
 * callbacks share state through the fields view, balanceInfo and findPasswordUrl, and every one of
 * them dereferences view, so startPay must run first. Each request is sent only while
 * AccountSession holds a current valid user; otherwise loading is hidden and a request-failed
 * toast is shown.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.content.Context;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.dispatch.PayStatusCallback;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.AccountPayRequest;
import com.baidu.platformsdk.pay.order.AccountPayResult;
import com.baidu.platformsdk.pay.order.BalanceQueryRequest;
import com.baidu.platformsdk.pay.order.PayBaseRequest;
import com.baidu.platformsdk.pay.order.PayStatusHolder;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.ResourceUtils;

/**
 * 91币支付通道
 */
public final class Bean91Channel extends NamedChannelPay {
    // 91币付款面板
    public KubiPayDialog view;
    // 当前余额信息
    public PayStatusHolder balanceInfo;
    // 最近一次支付信息
    public AccountPayResult payResult;
    // 找回支付密码地址
    public String findPasswordUrl;

    public Bean91Channel() {
        super("Bean91");
    }

    @Override
    public final void startPay() {
        // 创建91币付款面板
        view = new KubiPayDialog(host);
        TagManager.addTagAndUpload(view.getAppContext(), TagBase.create(38));

        // 查询当前余额
        view.showLoading(ResourceUtils.getString(view.getAppContext(), "bdp_paycenter_tips_query_balance"));
        boolean sent = false;
        Context context = view.getAppContext();
        // The query uses amountCent as it stands now, before an amount chosen on the panel can
        // replace it in BalanceCheckCallback.
        long amount = payParams.amountCent;

        UserInfo userInfo = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (userInfo != null && !userInfo.invalid) {
            BalanceQueryRequest request = BalanceQueryRequest.create(context, AccountSession.Holder.INSTANCE.getAccessToken(), amount);
            // The reply reaches BalanceQueryCallback through a PayStatusCallback wrapper.
            RequestManager.getInstance().send(request, new PayStatusCallback(new BalanceQueryCallback(this)));

            sent = true;
        }

        // Reached when there is no user or the user is marked invalid, so the loading shown above
        // must be hidden here.
        if (!sent) {
            view.hideLoading();
            TextHelper.showToastRes(view.getAppContext(), "bdp_paycenter_tips_request_fali");
        }
    }

    // 提交支付请求
    public final void submitPayment() {
        view.showLoadingTip();
        TextHelper.logPrices(Bean91Channel.class, payParams);

        // 91币支付结果回调
        ICallback callback = new ICallback() {
            @Override
            public final void onCallback(int resultCode, String message, Object data) {
                // result may be null, so the order serial passed to startPayTask below falls back
                // to an empty string.
                AccountPayResult result = (AccountPayResult) data;
                view.hideLoading();
                // On success, payResult is stored before startPayTask so that the latest result
                // stays on the channel.
                if (resultCode == 0) {
                    // 支付成功
                    payResult = result;
                    startPayTask(PayStatus.success, message, result != null ? result.cashOrderSerial : "");
                } else if (!NetworkErrors.isNetworkError(resultCode)) {
                    // 支付失败
                    startPayTask(PayStatus.fail, message, result != null ? result.cashOrderSerial : "");
                } else {
                    // A network error only toasts: startPayTask is not called, so no pay result is
                    // reported.
                    TextHelper.showToastRes(view.getAppContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        };

        // 查询当前登录状态
        boolean sent = false;
        UserInfo info = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (info != null && !info.invalid) {
            // 发出91币支付请求
            payParams.payAmount = payParams.amountCent;
            PayBaseRequest request = AccountPayRequest.createCoinPay(host.activity, channel, payParams);

            // The order and config held by the base class travel with the request.
            request.callbackInfo = payOrder;
            request.actionInfo = payConfig;
            RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));

            sent = true;
        }
        if (!sent) {
            // 未登录
            view.hideLoading();
            TextHelper.showToastRes(view.getAppContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
