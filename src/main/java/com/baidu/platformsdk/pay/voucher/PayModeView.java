/*
 * Builds the cashier's pay-mode panel. It inflates a layout, shows the goods and price, fills two
 * payment-channel slots and a "more" entry from the channel page's visible list, and starts
 * payment from the pay button. The chosen channel is kept in currentGroup and the slot fields.
 * Amounts live in the shared VoucherState, which refreshAmount recomputes and shows after each
 * change of slot, bean checkbox or voucher. Slots are greyed and made unclickable when a
 * fixed-amount order has nothing left to pay. SelectionListener calls are passed to the listener
 * given at construction.
 */
package com.baidu.platformsdk.pay.voucher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.checkout.list.ChannelIcons;
import com.baidu.platformsdk.pay.checkout.list.ChannelListPresenter;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.channel.base.PayChannelBase;
import com.baidu.platformsdk.pay.channel.base.PayChannelRegistry;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.checkout.VoucherSelectPage;
import com.baidu.platformsdk.pay.model.ApiVersion;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.Voucher;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ScreenUtils;

import java.util.List;

/**
 * The inflated layout is never added to this LinearLayout itself, so callers must display the view
 * returned by getView.
 */
public final class PayModeView extends LinearLayout implements View.OnClickListener,
        VoucherSelectPage.SelectionListener {
    public View voucherLayout;
    public View firstModeView;
    public View secondModeView;
    public View moreModeView;

    public Context context;
    public View rootView;
    public Button payButton;
    public BaseController payRequest;
    public CashierController payInfo;

    public VoucherState payController;
    public VoucherSelectPage.SelectionListener payCallback;
    public VoucherPayController payPresenter;
    public TextView payMoneyText;
    public TextView goodsNameText;
    public TextView bankMoneyText;
    public TextView firstModeText;
    public ImageView firstModeIcon;
    public ImageView firstModeMarkIcon;
    public View firstModeBg;
    public ImageView firstModeSelectIcon;

    public TextView secondModeText;
    public ImageView secondModeIcon;
    public ImageView secondModeMarkIcon;
    public View secondModeBg;
    public ImageView secondModeSelectIcon;
    public TextView moreModeText;
    public ChannelListPresenter payOrder;

    /**
     * Channels shown in the two slots, taken from the first two visible channels. setmCurrentGroup
     * may later replace firstChannel with a channel picked from the full list.
     */
    public PayChannel firstChannel, secondChannel;

    /**
     * Channel that the pay button pays with. It is set only through setmCurrentGroup.
     */
    public PayChannel currentGroup;

    public Voucher currentVoucher;

    /**
     * Enable state from the previous setPayChannelEnable call. Starts false, so the first enabling
     * call also reselects the first slot.
     */
    public boolean payChannelEnabled = false;
    public LinearLayout payChannelLayout;
    public TextView voucherReduceText;

    /**
     * Visible channels from the channel page. Only the first two fill slots, and a third or later
     * entry only makes the "more" slot stay visible.
     */
    public List<PayChannel> payChannels;

    public View baiduBeanLayout;
    public CheckBox baiduBeanCheck;

    public TextView baiduBeanContent;
    public View baiduBeanDottedLine;

    public PayModeView(Context context, BaseController helper,
            CashierController info, VoucherSelectPage.SelectionListener callback) {
        super(context);

        payRequest = helper;
        payInfo = info;
        payPresenter = info.payFlowHelper;
        payCallback = callback;
        // Amounts are read from the flow helper's state object, which this view shares with the
        // pay flow rather than copying.
        payController = payPresenter.state;
        ScreenUtils.getScreenWidth(getContext());
        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(
                context, "bdp_paycenter_view_fix_account_new", "layout"), null);
        // initViews assigns the context field, so the this.context lookups below rely on it
        // running first. The constructor parameter of the same name shadows that field.
        initViews();

        // Goods name and price are filled only when a passport is present; otherwise the layout's
        // own text stays. The price is formatted from cents through MoneyUtils.formatYuan into a
        // string resource.
        if (payInfo.hasPassport()) {
            goodsNameText.setText(payInfo.passportInfo.merchandiseName);
            String goodsPrice = String.format(ResourceUtils.getString(this.context, "bdp_paycenter_order_list_recharge_money"),
                    MoneyUtils.formatYuan(payInfo.passportInfo.amountCent));
            payMoneyText.setText(goodsPrice);
        }

        payOrder = payInfo.channelPage;
        payChannels = payOrder.visibleChannels;
        // Slot rules by list size: 0 hides all three slots, 1 hides the second and "more", 2 hides
        // only "more", 3 or more shows all. A non-zero actionType adds a mark icon next to the
        // channel.
        if (!payChannels.isEmpty()) {
            firstChannel = payChannels.get(0);
            if (firstChannel != null) {
                if (firstChannel.actionType != 0) {
                    firstModeMarkIcon.setImageResource(ChannelIcons.getMarkIconRes(getContext(), firstChannel));
                    firstModeMarkIcon.setVisibility(VISIBLE);
                }
                firstModeIcon.setImageResource(ResourceUtil.getIdentifier(this.context,
                        ChannelIcons.getChannelIcon(firstChannel.channelId), "drawable"));
                firstModeText.setText(firstChannel.name);
            }
            if (payChannels.size() > 1) {
                secondChannel = payChannels.get(1);
                if (secondChannel != null) {
                    if (secondChannel.actionType != 0) {
                        secondModeMarkIcon.setImageResource(ChannelIcons.getMarkIconRes(getContext(), secondChannel));
                        secondModeMarkIcon.setVisibility(VISIBLE);
                    }
                    secondModeIcon.setImageResource(ResourceUtil.getIdentifier(this.context,
                            ChannelIcons.getChannelIcon(secondChannel.channelId), "drawable"));
                    secondModeText.setText(secondChannel.name);
                }
            } else {
                secondModeView.setVisibility(GONE);
            }
            if (payChannels.size() < 3) {
                moreModeView.setVisibility(GONE);
            }
        } else {
            firstModeView.setVisibility(GONE);
            secondModeView.setVisibility(GONE);
            moreModeView.setVisibility(GONE);
        }

        // Selects the first channel and then computes the amounts, which also decides whether the
        // slots start enabled.
        selectFirstMode();
        refreshAmount();
    }

    private void initViews() {
        context = payRequest.getAppContext();

        goodsNameText = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_paycenter_tv_goods_namenumber", "id"));
        payMoneyText = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_paycenter_tv_pay_money", "id"));
        payButton = (Button) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_btn_pay", "id"));
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes. The voucher covers the whole order, or the voucher plus beans
                // cover it, or the rest goes to a channel. Example: order 1000, voucher 300, beans
                // 700 gives 1000 - 300 - 700 = 0, so it pays by beans. An order without a fixed
                // amount always goes to the channel, whose amount page picks the amount.
                long totalAmount = payController.orderAmount;
                long selectedAmount = payController.usedAmount;
                long baiduBeanAmount = payController.deductAmount;
                if (payInfo.passportInfo.amountFixed && selectedAmount >= totalAmount) {
                    Voucher voucher = payController.selectedVoucher;
                    payPresenter.getListener().onProceed(voucher);
                } else if (payInfo.passportInfo.amountFixed && totalAmount - selectedAmount - baiduBeanAmount <= 0) {
                    payPresenter.getListener().onProceed();
                } else {
                    PayChannel channel = currentGroup;
                    // beforePay() runs even for FreeBaiduBean, which then returns without starting
                    // a channel payment. No channel at all is left to checkPayParams below.
                    payInfo.refreshPayFlow();
                    if (channel != null && PayChannelFilter.matchesChannel("FreeBaiduBean", channel)) {
                        return;
                    }
                    // The helper is read again from payInfo after refreshPayFlow, so the values
                    // below come from what it holds after that call.
                    VoucherPayController flow = payInfo.payFlowHelper;
                    // syncOrder is called after the remaining amount and loader are read, so
                    // payAmount reflects the state before that call.
                    long payAmount = flow.state.getRemainingAmount();
                    PayActions orderParams = flow.getLoader();
                    flow.syncOrder();
                    CashierController cashier = flow.session;
                    PayChannelRegistry registry = cashier.payFlowCenter;
                    PassportInfo passport = cashier.passportInfo;
                    PayChannels priceInfo = cashier.payInfo;
                    // A deduction object is built only when the flow reports a deduction, carrying
                    // the state's deductAmount. Otherwise payRate stays null.
                    boolean useBaiduBean = flow.hasDeduction();
                    ApiVersion deduction = useBaiduBean
                            ? new ApiVersion("1", flow.state.deductAmount) : null;
                    ControllerManager manager = flow.host;
                    // When checkPayParams rejects the passport, channel or host, the click ends
                    // here with no toast.
                    if (PayChannelRegistry.checkPayParams(passport, channel, manager)) {
                        String channelKey = channel.channelId;
                        // Flows are created through a factory looked up by channelId. A channel
                        // with no registered factory falls through to the toast below.
                        PayChannelRegistry.ChannelFactory creator = PayChannelRegistry.channels.get(channelKey);
                        if (creator != null) {
                            // The new flow gets its host, order, config, manager and rate, and its
                            // amount is set and applied, all before startIfReady. It is registered
                            // with the registry only after it has been started.
                            PayChannelBase payChannel = creator.createFlow();
                            payChannel.host = manager;
                            payChannel.payParams = passport;
                            payChannel.setChannelInfo(channel);
                            payChannel.payOrder = priceInfo;
                            payChannel.payConfig = orderParams;
                            payChannel.flowManager = registry;
                            payChannel.payRate = deduction;
                            payChannel.setAmount(payAmount);
                            payChannel.applyAmount();
                            payChannel.startIfReady();
                            registry.setFlow(payChannel);
                            Context appContext = manager.activity;
                            // remember the last used pay channel
                            if (!PayChannelFilter.matchesChannel("FreeBaiduBean", channel)) {
                                String lastChannelKey = channel.channelId;
                                SharedPreferences.Editor editor = appContext.getSharedPreferences("bdp_pref", 0).edit();
                                editor.putString("lpcg", lastChannelKey);
                                editor.commit();
                            }
                            return;
                        }
                        TextHelper.showToastRes(manager.activity, "bdp_paycenter_tips_un_opay_channel_version");
                    }
                }
            }
        });

        bankMoneyText = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bd_payment_bankmoney", "id"));
        voucherLayout = (View) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_voucher_layout", "id"));
        // Tapping the voucher row only forwards to the listener's onBack. What happens next is up
        // to that listener.
        voucherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        firstModeView = rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_paymod_first", "id"));
        firstModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFirstMode();
                refreshAmount();
            }
        });
        secondModeView = rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_paymod_second", "id"));
        // The second slot selects its channel and then sets both marks again, the same as
        // setmCurrentGroup does for that case.
        secondModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setmCurrentGroup(secondChannel);
                firstModeSelectIcon.setImageResource(ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
                secondModeSelectIcon.setImageResource(ResourceUtil.getIdentifier(context, "bd_pay_mode_selected", "drawable"));
                refreshAmount();
            }
        });
        moreModeView = rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_paymod_more", "id"));
        // The "more" slot does not change the selection. It passes the current channel to the
        // listener's onChannelPicked.
        moreModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChannelPicked(currentGroup);
            }
        });

        // Every slot uses the same child ids, so these lookups are scoped to each slot view.
        // Looking them up on rootView would return the first match only.
        firstModeText = (TextView) firstModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_tv_payment_text", "id"));
        firstModeIcon = (ImageView) firstModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_iv_payment_icon", "id"));
        firstModeSelectIcon = (ImageView) firstModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_iv_paymod_icon_select", "id"));
        firstModeBg = (View) firstModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_rl_paymod_bg", "id"));
        firstModeMarkIcon = (ImageView) firstModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_paycenter_iv_payment_ic_mark", "id"));

        secondModeText = (TextView) secondModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_tv_payment_text", "id"));
        secondModeIcon = (ImageView) secondModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_iv_payment_icon", "id"));
        secondModeSelectIcon = (ImageView) secondModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_iv_paymod_icon_select", "id"));
        secondModeBg = (View) secondModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_rl_paymod_bg", "id"));
        secondModeMarkIcon = (ImageView) secondModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_paycenter_iv_payment_ic_mark", "id"));

        // The "more" slot reuses the slot layout with its select mark hidden and a transparent
        // background, so it never looks selected.
        View modeSelectIcon = moreModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_iv_paymod_icon_select", "id"));
        modeSelectIcon.setVisibility(View.INVISIBLE);
        View modeBgMore = moreModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_rl_paymod_bg", "id"));
        modeBgMore.setBackgroundResource(ResourceUtil.getIdentifier(context, "bdp_transparent", "color"));
        moreModeText = (TextView) moreModeView.findViewById(ResourceUtil.getIdentifier(context, "bdp_tv_payment_text", "id"));
        moreModeText.setText(ResourceUtil.getIdentifier(context, "bdp_paycenter_recommend_pay_other_mode_select", "string"));
        payChannelLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_pay_channel_layout", "id"));
        voucherReduceText = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(context,
                "bdp_voucher_reduce", "id"));
        baiduBeanLayout = (View) rootView.findViewById(ResourceUtil.getIdentifier(getContext(),
                "bdp_baidu_bean_layout", "id"));
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it.
        // The checkbox then ignores direct taps, and the row's listener toggles it instead.
        baiduBeanLayout.setOnClickListener(this);
        baiduBeanCheck = (CheckBox) rootView.findViewById(ResourceUtil.getIdentifier(getContext(),
                "bdp_baidu_bean_check", "id"));
        baiduBeanCheck.setOnClickListener(this);
        baiduBeanCheck.setChecked(true);
        baiduBeanCheck.setClickable(false);
        // The checkbox starts checked, and the state is told the same so the first refreshAmount
        // counts the deduction.
        payController.setUseVoucher(true);

        baiduBeanContent = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(getContext(),
                "bdp_baidu_bean_content", "id"));
        baiduBeanDottedLine = rootView.findViewById(ResourceUtil.getIdentifier(getContext(),
                "bdp_baidu_bean_dotted_line", "id"));
    }
    /**
     * Selects the first slot and marks it. setmCurrentGroup already sets both marks, and this
     * repeats them. With no first channel nothing is selected.
     */
    private void selectFirstMode() {
        if (firstChannel != null) {
            setmCurrentGroup(firstChannel);
        }
        firstModeSelectIcon.setImageResource(ResourceUtil.getIdentifier(context, "bd_pay_mode_selected", "drawable"));
        secondModeSelectIcon.setImageResource(ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
    }

    /**
     * Enabling restores the coloured icon and dark text for each filled slot. Disabling swaps in
     * the "_gray" variant of the same drawable name, uses light text, and clears both select marks
     * and backgrounds.
     */
    private void setPayChannelEnable(boolean enable) {
        PayChannel channel1 = firstChannel;
        if (enable) {
            if (channel1 != null) {
                firstModeIcon.setImageResource(ResourceUtil.getIdentifier(context,
                        ChannelIcons.getChannelIcon(channel1.channelId), "drawable"));
                firstModeText.setTextColor(Color.parseColor("#333333"));
            }
            if (secondChannel != null) {
                secondModeIcon.setImageResource(ResourceUtil.getIdentifier(context,
                        ChannelIcons.getChannelIcon(secondChannel.channelId), "drawable"));
                secondModeText.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            if (channel1 != null) {
                firstModeIcon.setImageResource(ResourceUtil.getIdentifier(context,
                        ChannelIcons.getChannelIcon(firstChannel.channelId) + "_gray", "drawable"));
                firstModeText.setTextColor(Color.parseColor("#CCCCCC"));
            }
            if (secondChannel != null) {
                secondModeIcon.setImageResource(ResourceUtil.getIdentifier(context,
                        ChannelIcons.getChannelIcon(secondChannel.channelId) + "_gray", "drawable"));
                secondModeText.setTextColor(Color.parseColor("#CCCCCC"));
            }

            firstModeSelectIcon.setImageResource(ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
            firstModeBg.setBackgroundResource(ResourceUtil.getIdentifier(context, "bdp_transparent", "drawable"));
            secondModeSelectIcon.setImageResource(ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
            secondModeBg.setBackgroundResource(ResourceUtil.getIdentifier(context, "bdp_transparent", "drawable"));
        }
        // Disabling cleared both marks, so on a change from disabled to enabled the first slot is
        // selected again. Staying enabled keeps the current choice.
        if (!payChannelEnabled && enable) {
            selectFirstMode();
        }
        payChannelEnabled = enable;
        // Clickability follows the enable flag, so disabled slots, including "more", ignore taps.
        firstModeView.setClickable(enable);
        secondModeView.setClickable(enable);
        moreModeView.setClickable(enable);
    }
    /**
     * onBack, onVoucherPicked and onChannelPicked only pass the call on to the listener given to
     * the constructor.
     */
    @Override
    public void onBack() {
        payCallback.onBack();
    }
    @Override
    public void onVoucherPicked(Voucher voucher, PayChannel payChannel) {
        payCallback.onVoucherPicked(voucher, payChannel);
    }

    @Override
    public void onChannelPicked(PayChannel payChannel) {
        payCallback.onChannelPicked(payChannel);
    }

    /**
     * Recomputes the deduction before reading the remaining amount. The slots are enabled only
     * while something remains to pay, or while the amount is still to be picked.
     */
    public void refreshAmount() {
        // Example: with 500 left after voucher and beans, the bank amount shows 500 formatted as
        // yuan and the slots stay enabled. With 0 left on a fixed-amount order the slots are
        // disabled, because the pay button will not use a channel.
        payController.refreshDeduct();
        long restAmount = payController.getRemainingAmount();
        bankMoneyText.setText(MoneyUtils.formatYuan(restAmount));
        setPayChannelEnable(restAmount != 0L || !payInfo.passportInfo.amountFixed);
        String payAmount = MoneyUtils.formatYuan(payController.voucherLimit);
        String use = MoneyUtils.formatYuan(payController.deductAmount);

        // The bean row shows the amount deducted, then in parentheses the voucherLimit as the
        // available amount, both formatted by MoneyUtils.formatYuan.
        baiduBeanContent.setText("¥ " + use + " (" + payAmount + "可用)");

    }

    /**
     * The constructor has already inflated rootView, so this normally returns it as is.
     */
    public View getView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }

    public PayChannel getmCurrentGroup() {
        return currentGroup;
    }

    public Voucher getmCurrentVoucher() {
        return currentVoucher;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isValidClick rejects are dropped before the checkbox toggles, so a
        // rejected tap leaves the state and the amounts unchanged.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        // Taps on the row and on the box both toggle the checkbox. The new checked state goes to
        // setUseVoucher, and the amounts are then recomputed.
        if (v == baiduBeanLayout || v == baiduBeanCheck) {
            baiduBeanCheck.toggle();
            payController.setUseVoucher(baiduBeanCheck.isChecked() ? true : false);
            refreshAmount();
        }
    }

    /**
     * Channels are matched by channelId, not by reference. A match on the first or second slot
     * only moves the select marks. Any other channel replaces the first slot's content, and
     * currentGroup is set last in every case.
     */
    public void setmCurrentGroup(PayChannel group) {
        if (firstChannel.channelId.equals(group.channelId)) {
            firstModeSelectIcon.setImageResource(
                    ResourceUtil.getIdentifier(context, "bd_pay_mode_selected", "drawable"));
            secondModeSelectIcon.setImageResource(
                    ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
        } else if (secondChannel.channelId.equals(group.channelId)) {
            firstModeSelectIcon.setImageResource(
                    ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
            secondModeSelectIcon.setImageResource(
                    ResourceUtil.getIdentifier(context, "bd_pay_mode_selected", "drawable"));
        } else {
            // a channel picked from the full list replaces the first slot
            firstChannel = group;
            // The mark icon is hidden for a plain channel because the channel it replaces may have
            // shown one.
            if (firstChannel.actionType != 0) {
                firstModeMarkIcon.setImageResource(ChannelIcons.getMarkIconRes(getContext(), firstChannel));
                firstModeMarkIcon.setVisibility(VISIBLE);
            } else {
                firstModeMarkIcon.setVisibility(GONE);
            }
            firstModeIcon.setImageResource(ResourceUtil.getIdentifier(context,
                    ChannelIcons.getChannelIcon(firstChannel.channelId), "drawable"));
            firstModeText.setText(firstChannel.name);
            firstModeSelectIcon.setImageResource(
                    ResourceUtil.getIdentifier(context, "bd_pay_mode_selected", "drawable"));
            secondModeSelectIcon.setImageResource(
                    ResourceUtil.getIdentifier(context, "bd_pay_mode_unselect", "drawable"));
            // The second slot's background is cleared because the newly filled first slot is now
            // the selected one.
            secondModeBg.setBackgroundResource(ResourceUtil.getIdentifier(context, "bdp_transparent", "color"));
        }
        currentGroup = group;
    }

    /**
     * Sets the voucher and maps it to discountRate: 1 for a DISCOUNT voucher, 2 for any other
     * type, 0 for none. The face value uses two decimals, so a value of 5 shows as "5.00".
     */
    public void setmCurrentVoucher(Voucher mCurrentVoucher) {
        currentVoucher = mCurrentVoucher;
        if (currentVoucher != null) {
            voucherReduceText.setText(String.format(ResourceUtils.getString(context, "bdp_paycenter_pay_voucher_reduce"), String.format("%.2f",
                    currentVoucher.faceValue)));
            if (currentVoucher.type == Voucher.VoucherType.DISCOUNT) {
                payController.discountRate = 1;
            } else {
                payController.discountRate = 2;
            }
        } else {
            voucherReduceText.setText(ResourceUtils.getString(context, "bdp_paycente_voucher_no_use"));
            payController.discountRate = 0;
        }

        if (payInfo != null && payInfo.passportInfo != null) {
            // The voucher row is hidden only when voucherHidden is exactly the string "true". Once
            // hidden, it is not shown again here.
            if ("true".equals(payInfo.passportInfo.voucherHidden)) {
                voucherLayout.setVisibility(GONE);
            }
        }
        if (payInfo != null && payInfo.payFlowStore != null) {
            List<Voucher> myvouchers = payInfo.payFlowStore.items;
            // A missing or empty voucher list overrides the text set above with a grey label,
            // whatever voucher was passed in.
            if (myvouchers == null || myvouchers.isEmpty()) {
                voucherReduceText.setText("无可用");
                voucherReduceText.setTextColor(getResources().getColor(ResourceUtil.getIdentifier(getContext(),
                        "bd_color_999999", "color")));
            }
            // The bean row is shown only when totalPriceCent is above zero. A value of 0 or less
            // hides it.
            if (payInfo.payFlowStore.totalPriceCent <= 0) {
                baiduBeanLayout.setVisibility(GONE);
            } else {
                baiduBeanLayout.setVisibility(VISIBLE);
            }
        }
        // The amounts are recomputed after discountRate changes, so the shown totals and slot
        // state match the new voucher.
        refreshAmount();
    }
}
