package com.baidu.platformsdk.pay.checkout;

import android.app.Activity;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.pay.checkout.balance.BalanceListener;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.PayRequest;

/**
 * Listens to the balance view. Picking a mode opens the cashier with payMode 2, and entering a
 * password submits a PayRequest with payMode 3.
 */
public final class PaymentFlow$2 implements BalanceListener {
    public final PaymentFlow flow;

    public PaymentFlow$2(PaymentFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onModeSelected() {
        flow.payMode = 2;
        flow.startPayment();
    }

    @Override
    public final void onPasswordEntered(String password) {
        flow.payMode = 3;
        // Every exit hides this loading state again: either below, when no request starts, or in
        // PaymentFlow$4.
        flow.balanceView.showLoading();

        Activity activity = flow.activity;
        PaymentFlow$4 callback = new PaymentFlow$4(flow);

        boolean started = false;

        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        // Only a signed-in, non-guest user gets a request. A null or guest user falls through to
        // the failure toast.
        if (user != null && !user.guest) {
            PayRequest request = PayRequest.create(activity, AccountSession.Holder.INSTANCE.getAccessToken(), password);
            RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
            started = true;
        }

        if (!started) {
            flow.balanceView.hideLoading();
            TextHelper.showToastRes(flow.activity, "bdp_paycenter_tips_request_fali");
        }
    }
}
