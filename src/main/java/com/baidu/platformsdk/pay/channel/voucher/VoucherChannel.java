/*
 * Pays from a voucher balance with a single request. For a logged-in, non-guest user it copies the
 * amount, builds a request from payParams with PayRequestFactory and sends it through
 * RequestManager. The callback turns the response into a pay result through startPayTask. The
 * CashierController passed in supplies the context and loading tip for both the request and its
 * callback. payType only decides which analytics event a success records.
 */
package com.baidu.platformsdk.pay.channel.voucher;

import android.content.Context;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.PayBaseRequest;
import com.baidu.platformsdk.pay.order.PayRequestFactory;
import com.baidu.platformsdk.pay.order.VoucherResponse;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.Analytics;

public final class VoucherChannel extends NamedChannelPay {
    /**
     * Starts at 0. A value of 1 tracks "pay_kudian_success", 0 tracks "pay_voucher_success", and
     * any other value tracks nothing on success.
     */
    public int payType;
    /**
     * Holds the response of the last successful request; the success branch reads its serial from
     * here.
     */
    public VoucherResponse voucherResult;
    public CashierController payCenter;

    public VoucherChannel(CashierController controller) {
        super(null);
        payCenter = controller;
        payType = 0;
    }

    @Override
    public boolean isReady() {
        // Reports ready unconditionally, without checking user or amount.
        return true;
    }

    @Override
    public void startPay() {
        // Loading is shown before the user check, so the not-sent branch below must hide it again.
        payCenter.showLoadingTip();
        TextHelper.logPrices(VoucherChannel.class, payParams);

        Context context = payCenter.getContext();

        ICallback callback = new ICallback() {
            @Override
            public void onCallback(int code, String message, Object o) {
                VoucherResponse response = (VoucherResponse) o;

                payCenter.hideLoading();
                if (code == 0) {
                    if (payType == 1) {
                        Analytics.of(payCenter.getContext()).track("pay_kudian_success");
                    } else if (payType == 0) {
                        Analytics.of(payCenter.getContext()).track("pay_voucher_success");
                    }
                    VoucherChannel.this.voucherResult = response;
                    // Success and non-network failure both pass the extra code "10001" to
                    // startPayTask.
                    startPayTask(PayStatus.success,
                            message,
                            voucherResult == null ? "" : voucherResult.serial,
                            "10001");
                } else if (!NetworkErrors.isNetworkError(code)) {
                    // This call's response, so the serial may be "".
                    startPayTask(PayStatus.fail,
                            message,
                            response == null ? "" : response.serial,
                            "10001");
                } else {
                    // Network errors only show a toast and never reach startPayTask.
                    TextHelper.showToastRes(payCenter.getContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        };

        boolean result = false;
        // With no current user or a guest user, no request is sent and result stays false.
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user != null && !user.guest) {
            // Copied before the request is created from payParams.
            payParams.amountCent = payParams.payAmount;
            PayBaseRequest request = PayRequestFactory.create(context, payParams);
            // The action and callback info travel on the request object, not in payParams.
            request.actionInfo = payConfig;
            request.callbackInfo = payOrder;
            RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
            result = true;
        }

        if (!result) {
            payCenter.hideLoading();
            TextHelper.showToastRes(payCenter.getContext(), "bdp_paycenter_tips_request_fali");
        } else {
            // The performance tag is recorded only when a request was actually sent.
            TagManager.addTagAndUpload(payCenter.getContext(), PerformanceTag.create(229).withState(true));
        }
    }
}
