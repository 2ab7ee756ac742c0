/*
 * Runs the coin payment for one order in three steps: query the balance; then open the pay page or
 * show a tip that the balance is too low; then send the voucher pay request once the user confirms
 * an amount. startPay creates a new KubiPayDialog, shows loading, and sends a BalanceQueryRequest
 * only when a valid user is logged in. The query callback stores balanceInfo. When that balance
 * covers payParams.amountCent and is above zero, it installs an AmountCallback on the dialog,
 * copies payParams and balanceInfo into the dialog and pushes it on the host. The dialog calls
 * back through notifyAmount, and the pay response ends in startPayTask with success or fail,
 * except for network errors.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.content.Context;
import android.widget.Toast;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.dispatch.PriceInfoCallback;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.PayChannel;
import com.baidu.platformsdk.pay.model.PriceInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.AccountPayRequest;
import com.baidu.platformsdk.pay.order.AccountPayResult;
import com.baidu.platformsdk.pay.order.BalanceQueryRequest;
import com.baidu.platformsdk.pay.order.PayBaseRequest;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class KubiPayChannel extends NamedChannelPay {
    /**
     * A new dialog is made on every startPay. The callbacks read this field when they run, so they
     * act on the dialog that was stored last.
     */
    public KubiPayDialog dialog;
    /**
     * Set only when the pay response code is 0.
     */
    public AccountPayResult payResult;
    /**
     * Stored from the balance query before the dialog is pushed, and copied into the dialog so
     * that the body view can show it.
     */
    public PriceInfo balanceInfo;

    public KubiPayChannel() {
        // The same literal as the channelName check inside the AmountCallback.
        super("Kubi");
    }

    @Override
    public final void startPay() {
        this.dialog = new KubiPayDialog(this.host);
        TagManager.addTagAndUpload(this.dialog.getAppContext(), TagBase.create(36));
        final ICallback queryCallback = new ICallback() {
            @Override
            public final void onCallback(int state, String message, Object data) {
                PriceInfo locBalanceInfo = (PriceInfo) data;
                KubiPayChannel.this.dialog.hideLoading();
                // Both conditions must hold; a success state with null data falls through to the
                // toast branch below.
                if (state == 0 && locBalanceInfo != null) {
                    KubiPayChannel.this.balanceInfo = locBalanceInfo;
                    // A positive discounted balance is also required, so a zero balance never
                    // opens the pay page, even for a zero-cent order.
                    boolean sufficient = MoneyUtils.isSufficient(locBalanceInfo, KubiPayChannel.this.payParams.amountCent) && MoneyUtils.calcDiscountedCents(KubiPayChannel.this.balanceInfo) > 0;
                    if (sufficient) {
                        // Installed before the dialog is pushed, so notifyAmount has a callback to
                        // call once the page is shown.
                        KubiPayChannel.this.dialog.amountCallback = new AmountCallback() {
                            @Override
                            public final void onAmount(long amount) {
                                Logger.dump();
                                // A fixed order ignores the amount argument. A typed amount
                                // replaces both amountCent and payAmount: for example, 12.5 typed
                                // gives 1250 for both.
                                if (KubiPayChannel.this.payParams.amountFixed) {
                                    KubiPayChannel.this.payParams.payAmount = KubiPayChannel.this.payParams.amountCent;
                                } else {
                                    TagManager.addTagAndUpload(KubiPayChannel.this.dialog.getAppContext(), TagBase.create(37));
                                    KubiPayChannel.this.payParams.amountCent = amount;
                                    KubiPayChannel.this.payParams.payAmount = amount;
                                }
                                // A request is sent only when the bound channel's name is "Kubi";
                                // with any other name the confirm does nothing and shows no
                                // loading.
                                if ("Kubi".equals(KubiPayChannel.this.channel.channelName)) {
                                    KubiPayChannel.this.dialog.showLoadingTip();
                                    TextHelper.logPrices(KubiPayChannel.class, KubiPayChannel.this.payParams);
                                    boolean requestSent = false;
                                    ICallback pendingCallback = new ICallback() {
                                        @Override
                                        public final void onCallback(int code, String msg, Object data) {
                                            AccountPayResult payResult = (AccountPayResult) data;
                                            KubiPayChannel.this.dialog.hideLoading();
                                            // On success the stored result's cashOrderSerial is
                                            // passed, or an empty serial when the response carried
                                            // no data.
                                            if (code == 0) {
                                                KubiPayChannel.this.payResult = payResult;
                                                String serialNumber = "";
                                                KubiPayChannel.this.startPayTask(PayStatus.success, msg, KubiPayChannel.this.payResult != null ? KubiPayChannel.this.payResult.cashOrderSerial : serialNumber);
                                            } else if (!NetworkErrors.isNetworkError(code)) {
                                                String serialNumber = "";
                                                // Uses the payResult of this callback, so the
                                                // serial is this order's or empty.
                                                KubiPayChannel.this.startPayTask(PayStatus.fail, msg, payResult != null ? payResult.cashOrderSerial : serialNumber);
                                            } else {
                                                // Network errors start no pay task. The dialog
                                                // stays open so the user can retry.
                                                TextHelper.showToastRes(KubiPayChannel.this.dialog.getAppContext(), "bdp_paycenter_tip_payment_network_error");
                                                TagManager.addTagAndUpload(KubiPayChannel.this.dialog.getAppContext(), PerformanceTag.create(224).withState(false));
                                            }
                                        }
                                    };
                                    // Login is checked again when the request is sent. An absent
                                    // or invalid user leaves requestSent false and ends in the
                                    // request-failed toast below.
                                    UserInfo currUser = AccountSession.Holder.INSTANCE.getCurrentUser();
                                    if (!(currUser == null || currUser.invalid)) {
                                        // Set again just before the request is built, so payAmount
                                        // equals amountCent on both the fixed and the typed path.
                                        KubiPayChannel.this.payParams.payAmount = KubiPayChannel.this.payParams.amountCent;
                                        PayBaseRequest pendingRequest = AccountPayRequest.createVoucherPay(KubiPayChannel.this.host.activity, KubiPayChannel.this.channel, KubiPayChannel.this.payParams);
                                        pendingRequest.actionInfo = KubiPayChannel.this.payConfig;
                                        pendingRequest.callbackInfo = KubiPayChannel.this.payOrder;
                                        // CallbackHelper wraps pendingCallback before sending; the
                                        // response comes back to pendingCallback above.
                                        RequestManager.getInstance().send(pendingRequest, CallbackHelper.wrap(pendingCallback));
                                        requestSent = true;
                                    }
                                    if (!requestSent) {
                                        KubiPayChannel.this.dialog.hideLoading();
                                        TextHelper.showToastRes(KubiPayChannel.this.dialog.getAppContext(), "bdp_paycenter_tips_request_fali");
                                        return;
                                    }
                                    // This tag is uploaded only after a request has actually been
                                    // sent.
                                    TagManager.addTagAndUpload(KubiPayChannel.this.dialog.getAppContext(), PerformanceTag.create(223).withState(true));
                                }
                            }
                        };
                        KubiPayChannel.this.dialog.getAppContext();
                        PayChannel localChannel = PayDispatcher.obtainConfig();
                        // With no config a tip string is shown and the dialog is not pushed,
                        // although balanceInfo has already been stored on the channel.
                        if (localChannel == null) {
                            Toast.makeText(KubiPayChannel.this.dialog.getAppContext(), ResourceUtil.getIdentifier(KubiPayChannel.this.dialog.getAppContext(), "bdp_paycenter_tips_unlogin", "string"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        KubiPayChannel.this.dialog.accountName = localChannel.getDisplayName();
                        // This must be set before pushing. The dialog's controller factories read
                        // payRequest.amountFixed, and its visibility check rejects a null
                        // payRequest.
                        KubiPayChannel.this.dialog.payRequest = KubiPayChannel.this.payParams;
                        KubiPayChannel.this.dialog.balanceInfo = KubiPayChannel.this.balanceInfo;
                        // payType 2 selects the coin name in getCurrencyName and passes the
                        // dialog's visibility check, which accepts only 1 or 2.
                        KubiPayChannel.this.dialog.payType = 2;
                        KubiPayChannel.this.host.pushController(KubiPayChannel.this.dialog, null);
                        return;
                    }
                    // Balance cannot cover the order: show the tip dialog instead of the pay page
                    String kucoinString = ResourceUtils.getString(KubiPayChannel.this.dialog.getAppContext(), "bdp_paycenter_ku_coin");
                    // With no flowManager, or no flowCallback, nothing is shown and the query ends
                    // without feedback.
                    if (KubiPayChannel.this.flowManager != null) {
                        CashierController flowController = KubiPayChannel.this.flowManager.flowCallback;
                        if (flowController != null) {
                            // Registers the dialog's dismiss listener, so the tip reapplies its
                            // layout when that controller's lifecycle ends.
                            flowController.addListener(KubiPayChannel.this.dialog.dismissCallback);
                            KubiPayDialog tipDialog = KubiPayChannel.this.dialog;
                            // Both the title and the message take the coin name, and the message
                            // also shows the discounted balance in yuan.
                            tipDialog.showTip(String.format(ResourceUtils.getString(tipDialog.getAppContext(), "bdp_paycenter_tip_bean_pay_title"), kucoinString), String.format(ResourceUtils.getString(KubiPayChannel.this.dialog.getAppContext(), "bdp_paycenter_tip_balance_can_not_pay"), kucoinString, MoneyUtils.formatYuan(MoneyUtils.calcDiscountedCents(KubiPayChannel.this.balanceInfo))));
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Here the state is failing or the data is null. For codes other than network
                // errors, the server message is shown as is.
                if (!NetworkErrors.isNetworkError(state)) {
                    TextHelper.showToast(KubiPayChannel.this.dialog.getAppContext(), message);
                } else {
                    TextHelper.showToastRes(KubiPayChannel.this.dialog.getAppContext(), "bdp_paycenter_tip_payment_network_error");
                }
            }
        };
        KubiPayDialog kubiPayDialog = this.dialog;
        // Loading is shown before the request. Both the callback and the not-logged-in path call
        // hideLoading to clear it.
        kubiPayDialog.showLoading(ResourceUtils.getString(kubiPayDialog.getAppContext(), "bdp_paycenter_tips_query_balance"));
        Context appContext = kubiPayDialog.getAppContext();
        long amountCent = this.payParams.amountCent;
        boolean requestSent = false;
        UserInfo currUser = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (!(currUser == null || currUser.invalid)) {
            // The query carries the current access token and the order amount in cents, and
            // PriceInfoCallback wraps queryCallback to receive the result.
            BalanceQueryRequest pendingRequest = BalanceQueryRequest.create(appContext, AccountSession.Holder.INSTANCE.getAccessToken(), amountCent);
            RequestManager.getInstance().send(pendingRequest, new PriceInfoCallback(queryCallback));
            requestSent = true;
        }
        if (!requestSent) {
            kubiPayDialog.hideLoading();
            TextHelper.showToastRes(kubiPayDialog.getAppContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
