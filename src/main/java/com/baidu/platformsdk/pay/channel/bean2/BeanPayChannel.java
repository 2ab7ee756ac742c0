/*
 * Pays through the channel named "BaiduBean". startPay shows the cashier's loading tip and, only
 * when the account session holds an access token, sends an account pay request built from the
 * inherited channel, payParams, payConfig and payOrder. The reply comes back to the anonymous
 * callback, which hides the loading tip and hands a success or fail status to startPayTask.
 * Network errors only show a toast and pass no status on. A send and its reply are each reported
 * to TagManager with their own performance tag.
 */
package com.baidu.platformsdk.pay.channel.bean2;

import android.content.Context;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.AccountPayRequest;
import com.baidu.platformsdk.pay.order.AccountPayResult;
import com.baidu.platformsdk.pay.order.PayBaseRequest;
import com.baidu.platformsdk.pay.result.PayStatus;

public final class BeanPayChannel extends NamedChannelPay {
    /**
     * Gives the channel its app context and the loading tip that is shown before the request and
     * hidden when it ends.
     */
    public CashierController cashier;

    /**
     * Set only when the reply code is 0.
     */
    public AccountPayResult payResult;

    public BeanPayChannel(CashierController cashier) {
        super("BaiduBean");
        this.cashier = cashier;
    }

    @Override
    public final void startPay() {
        cashier.showLoadingTip();
        TextHelper.logPrices(BeanPayChannel.class, payParams);

        Context appContext = cashier.getAppContext();

        boolean payRequested = false;

        ICallback clientCallback = new ICallback() {
            @Override
            public void onCallback(int code, String desc, Object extraData) {
                // The result may be null, so the serial below is read only after a null check.
                AccountPayResult result = (AccountPayResult) extraData;
                cashier.hideLoading();
                TagManager.addTagAndUpload(cashier.getAppContext(), PerformanceTag
                        .create(226).withState(false));
                // Used as the order serial when the reply carries no result object.
                String billNo = "";
                if (code == 0) {
                    payResult = result;
                    startPayTask(PayStatus.success, desc, payResult != null ? payResult.cashOrderSerial : billNo);
                } else if (!NetworkErrors.isNetworkError(code)) {
                    startPayTask(PayStatus.fail, desc, result != null ? result.cashOrderSerial : billNo);
                } else {
                    TextHelper.showToastRes(cashier.getAppContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        };

        // Without an access token no request is sent and payRequested stays false. The branch
        // below then hides the loading tip and shows the request-failed toast.
        if (AccountSession.Holder.INSTANCE.getAccessToken() != null) {
            AccountPayRequest payRequest = AccountPayRequest.createAccountPay(appContext, channel, payParams);
            payRequest.actionInfo = payConfig;
            payRequest.callbackInfo = payOrder;
            RequestManager.getInstance().send(payRequest, CallbackHelper.wrap(clientCallback));
            payRequested = true;
        }

        if (!payRequested) {
            cashier.hideLoading();
            TextHelper.showToastRes(cashier.getAppContext(), "bdp_paycenter_tips_request_fali");
        } else {
            TagManager.addTagAndUpload(cashier.getAppContext(), PerformanceTag
                    .create(225).withState(true));
        }
    }

}
