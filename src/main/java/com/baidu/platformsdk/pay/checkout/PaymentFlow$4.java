package com.baidu.platformsdk.pay.checkout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;

public final class PaymentFlow$4 implements ICallback {
    public final PaymentFlow flow;

    public PaymentFlow$4(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onCallback(int resultCode, String msg, Object data) {
        // Loading is hidden first, whatever the outcome, to match showLoading in PaymentFlow$2.
        flow.balanceView.hideLoading();
        if (resultCode == 0) {
            // Opens the cashier with payMode 3, set before the request was sent.
            flow.balanceView.dismiss();
            flow.startPayment();
        } else if (NetworkErrors.isNetworkError(resultCode)) {
            TextHelper.showToastRes(flow.activity, "bdp_paycenter_tip_payment_network_error");
        } else {
            // Other failures show the server message exactly as received.
            TextHelper.showToast(flow.activity, msg);
        }
    }
}
