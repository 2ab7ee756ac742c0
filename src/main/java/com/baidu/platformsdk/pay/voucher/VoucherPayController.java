/*
 * Builds a VoucherState from the cashier session's store and passport data, then exposes two
 * payment paths through a PayListener that is created once. onProceed() merges the selected
 * voucher's actions, lowers payAmount by the voucher amount, validates the parameters and starts a
 * BeanPayChannel on the selected channel. onProceed(Voucher) compares the voucher's face value in
 * cents with amountCent and either calls submitPayment at once or first shows a reusable
 * TipsDialog whose OK button submits pendingVoucher. Both paths fill a channel with the same
 * session objects, call startIfReady and then register it with setFlow on session.payFlowCenter.
 * The PayActions held in session.payConfig is shared by every path and is created on demand by
 * getLoader.
 */
package com.baidu.platformsdk.pay.voucher;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dialog2.TipsDialog;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.base.PayChannelBase;
import com.baidu.platformsdk.pay.channel.base.PayChannelRegistry;
import com.baidu.platformsdk.pay.channel.bean2.BeanPayChannel;
import com.baidu.platformsdk.pay.channel.voucher.VoucherChannel;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.OrderInfo;
import com.baidu.platformsdk.pay.order.Voucher;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

/**
 * 代金券支付
 */
public final class VoucherPayController {
    public TipsDialog tipDialog;
    /**
     * 待支付的代金券
     */
    public Voucher pendingVoucher;
    public PayListener listener;
    public CashierController session;
    public ControllerManager host;
    public VoucherState state;

    public VoucherPayController(CashierController session, ControllerManager host) {
        this.session = session;
        this.host = host;

        VoucherState voucherState = new VoucherState();
        // The limit is stored as voucherLimit and caps deductAmount in VoucherState.setUseVoucher.
        long alipayLimit = MoneyUtils.calcDiscountedCents(session.payFlowStore);
        long order = session.passportInfo.amountCent;
        List<Voucher> voucherOptions = session.payFlowStore.items;
        int paytype = session.stage;
        boolean balanceEnough = session.hasPassport();
        // Vouchers are disallowed only when stage is 1, 3 or 4; every other stage value allows
        // them.
        boolean voucherAllowed =
                (paytype != 1 && paytype != 3 && paytype != 4);
        List<OrderInfo> vouchers = session.payFlowStore.channels;

        // 初始化 VoucherState
        voucherState.voucherLimit = alipayLimit;
        voucherState.orderAmount = order;
        voucherState.voucherOptions = voucherOptions;
        voucherState.vouchers = vouchers;
        voucherState.voucherAllowed = voucherAllowed;
        voucherState.balanceEnough = balanceEnough;

        // discountRate becomes 100 only when hasPassport() is false and the limit is positive;
        // otherwise it keeps its default of 0.
        if (!balanceEnough && alipayLimit > 0) {
            voucherState.discountRate = 100;
        }

        // hasOptions stays false when the store's item list is empty.
        if (!voucherState.voucherOptions.isEmpty()) {
            voucherState.hasOptions = true;
        }

        state = voucherState;
    }

    /**
     * Creates the shared PayActions on the session on first use, so that the merge calls and the
     * channels built later all work on one object.
     */
    public final PayActions getLoader() {
        if (session.payConfig == null) {
            session.payConfig = new PayActions();
        }

        return session.payConfig;
    }

    /**
     * 提交代金券支付
     */
    public final void submitPayment(Voucher voucher) {
        // 更新订单的行为
        getLoader().merge(voucher.actions);

        PassportInfo passportInfo = session.passportInfo;
        // Voucher payment charges the full order amount, whereas onProceed() subtracts the
        // selected voucher's amount.
        passportInfo.payAmount = passportInfo.amountCent;

        PayChannelRegistry channelManager = session.payFlowCenter;
        PayChannels order = session.payInfo;
        // Not null here, because getLoader above has already created it if it was missing.
        PayActions loader = session.payConfig;

        VoucherChannel channel = new VoucherChannel(session);
        channel.host = host;
        channel.payParams = passportInfo;
        // The voucher channel gets no selected pay channel, unlike the BeanPayChannel path, which
        // passes channelPage.selectedChannel.
        channel.setChannelInfo(null);
        channel.payOrder = order;
        channel.payConfig = loader;
        channel.flowManager = channelManager;

        // The channel is started before the registry records it as the current flow.
        channel.startIfReady();

        channelManager.setFlow(channel);
    }

    /**
     * 代金券支付监听器，首次调用时创建
     */
    public final PayListener getListener() {
        // Created once and cached; the anonymous listener reads state, session and pendingVoucher
        // when it is called, not when it is created.
        if (listener == null) {
            listener = new PayListener() {
                @Override
                public void onProceed() {
                    syncOrder();

                    CashierController session = VoucherPayController.this.session;
                    PassportInfo passportInfo = session.passportInfo;
                    // 扣除代金券使用的金额
                    passportInfo.payAmount = passportInfo.amountCent - state.usedAmount;

                    PayChannelRegistry channelManager = session.payFlowCenter;
                    PayChannel channelInfo = session.channelPage.selectedChannel;
                    PayChannels order = session.payInfo;
                    // This can still be null when no voucher is selected and getLoader has never
                    // run, because syncOrder merges only when there is a selection.
                    PayActions loader = session.payConfig;

                    ControllerManager host = VoucherPayController.this.host;
                    // When the check fails, only a toast is shown, and no channel is created or
                    // registered.
                    if (PayChannelRegistry.checkPayParams(passportInfo, channelInfo, host)) {
                        PayChannelBase channel = new BeanPayChannel(session);
                        channel.host = host;
                        channel.payParams = passportInfo;
                        channel.setChannelInfo(channelInfo);
                        channel.payOrder = order;
                        channel.payConfig = loader;
                        channel.flowManager = channelManager;

                        channel.startIfReady();

                        channelManager.setFlow(channel);
                    } else {
                        TextHelper.showToastRes(host.activity, "bdp_paycenter_tips_un_order");
                    }
                }

                @Override
                public void onProceed(final Voucher voucher) {
                    // 使用代金券支付
                    long final_amount = MoneyUtils.toCents(voucher.faceValue);
                    long balance = session.passportInfo.amountCent;
                    // A voucher whose value is at most the order amount is submitted without a
                    // prompt; only a larger one sets pendingVoucher and builds a tip message.
                    if (final_amount > balance) {
                        // 代金券面额大于余额时，先弹出提示
                        pendingVoucher = voucher;
                        Context context = session.context;
                        String content;

                        long less = final_amount - balance;
                        // Three messages are possible: a balance card with the store enabled shows
                        // the face value and the excess, a balance card with the store disabled
                        // shows whole-yuan values, and other voucher types show the face value
                        // only.
                        if (pendingVoucher.type == Voucher.VoucherType.BALANCE_CARD) {
                            if (session.payFlowStore.enabled) {
                                if (less == 0) {
                                    submitPayment(pendingVoucher);
                                    return;
                                } else {
                                    int rstId = ResourceUtil.getResourceId(context, "bdp_paycenter_balance_voucher_pay_tips", "string");
                                    Resources resources = context.getResources();
                                    content = resources
                                            .getString(rstId, pendingVoucher.faceValue, MoneyUtils.formatYuan(less));
                                }
                            } else {
                                if (less == 0) {
                                    submitPayment(pendingVoucher);
                                    return;
                                } else {
                                    // 按整元取整
                                    long newLess = less / 100 * 100;
                                    long newBalance = balance;
                                    if (balance % 100 > 0) {
                                        newBalance = balance / 100 * 100 + 100;
                                    }
                                    // An excess under one yuan, such as 99 cents, rounds to 0, so
                                    // the shorter message with only the rounded order amount is
                                    // used.
                                    if (newLess == 0) {
                                        int rstString = ResourceUtil.getResourceId(context, "bdp_paycenter_balance_voucher_pay_tips_1",
                                                "string");
                                        Resources resources = context.getResources();
                                        content = resources.getString(rstString, MoneyUtils.formatYuan(newBalance));
                                    } else {
                                        int rstString = ResourceUtil.getResourceId(context, "bdp_paycenter_balance_voucher_pay_tips",
                                                "string");
                                        Resources resources = context.getResources();
                                        content = resources.getString(rstString, MoneyUtils.formatYuan(newBalance),
                                                MoneyUtils.formatYuan(newLess));
                                    }
                                }
                            }
                        } else {
                            if (less == 0) {
                                submitPayment(pendingVoucher);
                                return;
                            } else {
                                int rstId = ResourceUtil.getResourceId(context, "bdp_paycenter_voucher_pay_tips", "string");
                                Resources resources = context.getResources();
                                content = resources.getString(rstId, pendingVoucher.faceValue);
                            }
                        }
                        // The dialog is built once and reused. Its text is replaced on every
                        // prompt, and OK submits whichever voucher is in pendingVoucher at click
                        // time.
                        if (tipDialog == null) {
                            tipDialog = new TipsDialog(context);
                            tipDialog.setTitle(context.getResources().getString(ResourceUtil.getResourceId(context, "bdp_tips", "string")));
                            tipDialog.listener = new TipsDialog.ButtonListener() {
                                @Override
                                public void onOkClick() {
                                    // 使用代金券支付
                                    submitPayment(pendingVoucher);
                                }

                                @Override
                                public void onCancelClick() {
                                    // Cancel only closes the dialog; pendingVoucher keeps the
                                    // declined voucher until the next prompt overwrites it.
                                    tipDialog.cancel();
                                }
                            };
                        }
                        tipDialog.contentText.setText(content);
                        tipDialog.show();
                    } else {
                        submitPayment(voucher);
                    }
                }
            };
        }
        return listener;
    }

    public final boolean hasDeduction() {
        // True only after setUseVoucher(true) or refreshDeduct has produced a positive deduction.
        return state.deductAmount > 0;
    }

    /**
     * 将代金券的行为合并到订单行为中
     */
    public final void syncOrder() {
        // Does nothing when no voucher is selected, so payConfig is left unchanged.
        if (state.selectedVoucher != null) {
            getLoader().merge(state.selectedVoucher.actions);
        }
    }

    /**
     * 代金券支付监听器
     */
    public interface PayListener {
        /**
         * 按当前选择的渠道支付
         */
        void onProceed();

        /**
         * 使用代金券支付
         *
         * @param voucher 选中代金券
         */
        void onProceed(Voucher voucher);
    }
}
