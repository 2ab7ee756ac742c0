/*
 * Handles the reply to the balance query sent by Bean91Channel.startPay, hiding the loading
 * indicator first. On success it stores the returned PayStatusHolder on the channel and decides
 * whether the balance can pay. If it can, it installs BalanceCheckCallback as the panel's amount
 * callback, fills the panel with account and balance data and pushes it. If it cannot, it shows a
 * tip with the discounted balance through the flow's tip listener. Failures show either the
 * server's message or a generic network toast.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.pay.listener.BalanceTipListener;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.PayChannel;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.PayStatusHolder;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class BalanceQueryCallback implements ICallback {

    // 渠道
    public final Bean91Channel channel;

    public BalanceQueryCallback(Bean91Channel bean91Channel) {
        this.channel = bean91Channel;
    }

    @Override
    public final void onCallback(int resultCode, String message, Object data) {
        // The cast runs before the result check, so non-null data of another type throws
        // ClassCastException even on failure.
        PayStatusHolder status = (PayStatusHolder) data;
        channel.view.hideLoading();
        if (resultCode == 0 && status != null) {
            channel.balanceInfo = status;
            // Pay is offered only when isSufficient accepts the balance for amountCent and the
            // discounted balance is above zero; a balance discounted to 0 cents goes to the tip
            // branch.
            boolean sufficient = MoneyUtils.isSufficient(status.payInfo, channel.payParams.amountCent)
                    && MoneyUtils.calcDiscountedCents(channel.balanceInfo.payInfo) > 0L;
            BalanceTipListener tipListener = null;
            if (sufficient) {
                // Installed before the panel is pushed, so an amount chosen there reaches
                // BalanceCheckCallback, which reads the balanceInfo stored above.
                channel.view.amountCallback = new BalanceCheckCallback(channel);
                channel.view.getAppContext();
                PayChannel payChannel = PayDispatcher.obtainConfig();
                // A missing pay config is answered with the not-logged-in toast, and the panel is
                // not pushed, although amountCallback is already replaced.
                if (payChannel == null) {
                    Toast.makeText(channel.view.getAppContext(), ResourceUtil.getResourceId(channel.view.getAppContext(), "bdp_paycenter_tips_unlogin", "string"), Toast.LENGTH_SHORT).show();
                    return;
                }
                channel.view.accountName = payChannel.getDisplayName();
                channel.view.payRequest = channel.payParams;
                channel.view.balanceInfo = channel.balanceInfo.payInfo;
                channel.view.payType = 1;
                channel.host.pushController(channel.view, null);
            } else {
                String s = ResourceUtils.getString(channel.view.getAppContext(), "bdp_paycenter_91_bean");
                // The tip appears only when a flow manager supplies a tip listener; otherwise the
                // insufficient case ends without any message.
                if (channel.flowManager != null) {
                    tipListener = channel.flowManager.flowCallback;
                }
                if (tipListener != null) {
                    tipListener.onShowTip(channel.view.dismissCallback);
                    String tip = String.format(ResourceUtils.getString(channel.view.getAppContext(), "bdp_paycenter_tip_bean_pay_title"), s);
                    // The message holds the channel's coin name and the discounted balance
                    // converted by formatYuan.
                    String message1 = String.format(ResourceUtils.getString(channel.view.getAppContext(), "bdp_paycenter_tip_balance_can_not_pay"), s, MoneyUtils.formatYuan(MoneyUtils.calcDiscountedCents(channel.balanceInfo.payInfo)));
                    channel.view.showTip(tip, message1);
                }
            }
        } else if (!NetworkErrors.isNetworkError(resultCode)) {
            // Server answers show the server's message. Network errors show a generic toast.
            TextHelper.showToast(channel.view.getAppContext(), message);
        } else {
            TextHelper.showToastRes(channel.view.getAppContext(), "bdp_paycenter_tip_payment_network_error");
        }
    }
}
