/*
 * Drives the balance step before the cashier opens. queryBalance asks for the order state and,
 * depending on the returned type, either fills the balance view for the user or sets payMode and
 * calls startPayment directly. The nested listener classes hook into the balance view: picking a
 * mode or passing the password check also ends in startPayment, each with its own payMode, while
 * RetryListener simply queries again. startPayment builds one CashierController from this flow's
 * fields and the last balance result, then pushes it with payMode as its stage. The caller sets
 * passportInfo, channelInfo and balanceView before queryBalance runs.
 */
package com.baidu.platformsdk.pay.checkout;

import android.app.Activity;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.listener.ActionListener;
import com.baidu.platformsdk.pay.checkout.balance.BalanceHolder;
import com.baidu.platformsdk.pay.checkout.balance.BalanceListener;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannel;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.BalanceResult;
import com.baidu.platformsdk.pay.order.PayRequest;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class PaymentFlow {
    public Activity activity;
    public ControllerManager host;

    public PassportInfo passportInfo;
    public PayChannels payInfo;
    public PayActions payConfig;
    public PayChannel channelInfo;

    /**
     * Stage handed to the cashier: 1 after a plain query result, 2 when a mode is picked, 3 after
     * the password check, and 4 for query type 2. It stays 0 until one of these is set.
     */
    public int payMode = 0;
    public CashierController payPage;
    public BalanceHolder balanceView;

    /**
     * Last successful query result. Its payInfo is read when the cashier is first built, so it
     * must be set before the first startPayment call.
     */
    public BalanceResult balanceResult;

    public PaymentFlow(ControllerManager host) {
        this.host = host;
        this.activity = host.activity;
    }

    public final void queryBalance() {
        // A false return means no query started, and only then is the invalid-passport tip shown.
        boolean started = PayDispatcher.startOrderQuery(activity, passportInfo, new ICallback() {
            @Override
            public final void onCallback(int resultCode, String msg, Object data) {
                BalanceResult result = (BalanceResult) data;
                if (resultCode == 0) {
                    // Stored before branching so that startPayment can read its payInfo.
                    PaymentFlow.this.balanceResult = result;
                    switch (result.type) {
                    // Type 1 stays on the balance view. The amount is converted to cents and
                    // formatted back as yuan, and the user continues through BalanceViewListener.
                    case 1:
                        // Let the user confirm the payment from the balance view
                        PaymentFlow.this.balanceView.channelName = PaymentFlow.this.channelInfo.getDisplayName();
                        PaymentFlow.this.balanceView.balance = MoneyUtils.formatYuan(MoneyUtils.toCents(PaymentFlow.this.balanceResult.amount));
                        PaymentFlow.this.balanceView.refreshView();
                        return;

                    case 2:
                        PaymentFlow.this.payMode = 4;
                        PaymentFlow.this.startPayment();
                        break;

                    default:
                        PaymentFlow.this.payMode = 1;
                        PaymentFlow.this.startPayment();
                        break;
                    }
                } else if (NetworkErrors.isNetworkError(resultCode)) {
                    PaymentFlow.this.balanceView.showError("");
                } else {
                    PaymentFlow.this.balanceView.showError(ResourceUtils.getString(PaymentFlow.this.activity,
                            "bdp_paycenter_tips_balance_get_fail"));
                }
            }
        });

        if (!started) {
            balanceView.showTip(ResourceUtils.getString(activity, "bdp_paycenter_tips_passport_invalid_passport"));
        }
    }

    public final void startPayment() {
        // The cashier is built once and reused. Its fields are copied when it is built, except the
        // stage, which follows payMode on every call; later changes to balanceResult do not reach
        // an existing page.
        if (payPage == null) {
            payPage = new CashierController(host);
            payPage.payConfig = payConfig;
            payPage.payInfo = payInfo;
            payPage.passportInfo = passportInfo;
            payPage.channelInfo = channelInfo;
            payPage.payFlowStore = balanceResult.payInfo;
        }
        payPage.stage = payMode;
        host.pushController(payPage, null);
    }

    /**
     * Re-runs the whole balance query, including its branching on the result type.
     */
    public static final class RetryListener implements ActionListener {
        public final PaymentFlow flow;

        public RetryListener(PaymentFlow flow) {
            this.flow = flow;
        }

        @Override
        public final void onAction() {
            flow.queryBalance();
        }
    }

    public static final class BalanceViewListener implements BalanceListener {
        public final PaymentFlow flow;

        public BalanceViewListener(PaymentFlow flow) {
            this.flow = flow;
        }

        @Override
        public final void onModeSelected() {
            // Mode 2 skips the password check and opens the cashier at once.
            flow.payMode = 2;
            flow.startPayment();
        }

        @Override
        public final void onPasswordEntered(String password) {
            // Set before the request so that startPayment, run later from PasswordCheckCallback,
            // pushes stage 3.
            flow.payMode = 3;
            // Every exit hides this loading state again: either below, when no request starts, or in
            // PasswordCheckCallback.
            flow.balanceView.showLoading();

            Activity activity = flow.activity;
            PasswordCheckCallback callback = new PasswordCheckCallback(flow);

            boolean started = false;

            UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
            // Only a signed-in, non-guest user sends the check, using the session's access token
            // and the entered password. A guest or missing user falls through to the failure path
            // below.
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

    /**
     * Handles the password check reply. On success it closes the balance view and opens the
     * cashier, with the stage already set to 3.
     */
    public static final class PasswordCheckCallback implements ICallback {
        public final PaymentFlow flow;

        public PasswordCheckCallback(PaymentFlow flow) {
            this.flow = flow;
        }

        @Override
        public final void onCallback(int resultCode, String msg, Object data) {
            // Loading is hidden first, whatever the outcome, to match showLoading in BalanceViewListener.
            flow.balanceView.hideLoading();
            if (resultCode == 0) {
                flow.balanceView.dismiss();
                flow.startPayment();
            } else if (NetworkErrors.isNetworkError(resultCode)) {
                // Network errors show a fixed text; any other failure shows the message returned
                // with the reply.
                TextHelper.showToastRes(flow.activity, "bdp_paycenter_tip_payment_network_error");
            } else {
                TextHelper.showToast(flow.activity, msg);
            }
        }
    }
}
