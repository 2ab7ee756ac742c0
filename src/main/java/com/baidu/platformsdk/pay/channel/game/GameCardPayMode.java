/*
 * Pay panel for game cards. It holds the card channels, each with a GameCardAmount payload of face
 * values, exchange rate and allowed card-number and password lengths, and it holds the amount to
 * pay in requiredAmount. The portrait and landscape controllers are GameCardView instances that
 * differ only in layout. Each time the panel becomes visible, showPayContent marks it ready if
 * channels and payParams are set, or toasts and goes back. confirmExchange shows a confirm or a
 * prompt dialog, depending on whether the card's rated value covers requiredAmount; confirming
 * either one calls dispatchExchange, which hands the channel, face value and card details to
 * exchangeListener.
 */
package com.baidu.platformsdk.pay.channel.game;

import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.dialog.PayCenterDialog;
import com.baidu.platformsdk.pay.dialog.PayDialog;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏点卡支付面板。
 */
public final class GameCardPayMode extends PayCenterDialog {

    /**
     * Amount to pay; it is compared with face value times rate and formatted with formatYuan, just
     * like the face values.
     */
    public long requiredAmount;
    // 各通道的面额表
    public List<List<Long>> amountTable;
    // 可用通道列表
    public List<ChannelConfig<?>> channels;
    // 筛选过的通道列表
    public List<ChannelConfig<?>> filteredChannels;
    // 全部通道
    public List<ChannelConfig<?>> allChannels;
    // 支付请求参数
    public PassportInfo payParams;
    // 选卡结果回调
    public CardPayCallback exchangeListener;
    public boolean amountFixed;

    public GameCardPayMode(ControllerManager controllerManager) {
        super(controllerManager);
    }

    // 取指定通道的指定面额，越界时返回 0
    private long getAmount(int channelIndex, int amountIndex) {
        // Only amountIndex is bounds-checked: a channelIndex outside amountTable throws, while a
        // null row or an index past its end gives 0.
        List<Long> list = amountTable.get(channelIndex);
        if (list != null && amountIndex < list.size()) {
            return list.get(amountIndex).longValue();
        }
        return 0L;
    }

    // 判断是否有可用的通道数据
    private boolean hasData() {
        // payParams is also required, so channels without a pay request count as no data.
        return channels != null && !channels.isEmpty() && payParams != null;
    }

    // 生成兑换提示，包含折扣比例与兑换比例
    private String getExchangeTips(int channelIndex) {
        double rate = getRate(channelIndex);
        // With rate 0.85, discount is 0.15, so the tips read 15% and 85%; intValue drops any
        // fraction of a percent.
        Double discount = MoneyUtils.subtract2(Double.valueOf(1.0), Double.valueOf(rate)).doubleValue();
        Double hundred = 100.0;
        int discountPercent = MoneyUtils.multiply2(discount, hundred).intValue();
        int ratePercent = MoneyUtils.multiply2(Double.valueOf(rate), hundred).intValue();
        return String.format(ResourceUtils.getString(getContext(), "bdp_paycenter_tip_pay_dialog_exchange_tips"),
                discountPercent + "%", ratePercent + "%");
    }

    // 该通道的兑换比例
    private double getRate(int channelIndex) {
        // Assumes every channel's data is a GameCardAmount. Any other type throws
        // ClassCastException.
        return getChannel(channelIndex).payload.rate;
    }

    @Override
    public final ChildController createLandscapeController(ControllerManager controllerManager) {
        GameCardView view = new GameCardView(controllerManager, this);
        // Landscape differs from portrait only in useAltLayout and the outer layout id; both share
        // the same content layout.
        view.useAltLayout = true;
        view.pendingFlag = ResourceUtil.getResourceId(context, "bdp_paycenter_layout_paymode_game_card_land", "layout");
        view.contentLayoutId = ResourceUtil.getResourceId(context, "bdp_paycenter_paycontent_card_game", "layout");
        return view;
    }

    // 筛选出按兑换比例折算后不低于待付金额的面额
    public final List<Long> filterAmounts(ChannelConfig<?> channel) {
        ArrayList<Long> list = new ArrayList<>();
        // A payload that is not a GameCardAmount throws ClassCastException here.
        GameCardAmount info = (GameCardAmount) channel.payload;
        List<Long> amounts = info.amountCents;
        for (int i = 0; i < amounts.size(); i++) {
            // Keeps a face value only when face times rate covers requiredAmount. With rate 0.9 and
            // requiredAmount 4500, 5000 is kept (4500) and 3000 is dropped (2700).
            double amount = amounts.get(i).longValue();
            double rate = info.rate;
            if (amount * rate >= requiredAmount) {
                list.add(amounts.get(i));
            }
        }
        return list;
    }

    // 弹出兑换确认框，确认后分发充值请求
    public final void confirmExchange(int channelIndex, int amountIndex, String cardNo, String cardPwd) {
        // An amountIndex past the row gives 0, which the dialogs below then show as the face
        // value.
        long amount = getAmount(channelIndex, amountIndex);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is closed before dispatching, so the listener runs with no dialog
                // open.
                dismissDialog();
                dispatchExchange(channelIndex, amountIndex, cardNo, cardPwd);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismissDialog();
            }
        };
        double amountValue = amount;
        // The rated value is truncated to whole cents. With face 5000, rate 0.9 and requiredAmount
        // 4000, cardValue is 4500, so the confirm dialog shows a remainder of 500 cents formatted
        // as yuan.
        long cardValue = (long) (getRate(channelIndex) * amountValue);
        long price = requiredAmount;
        if (cardValue >= price) {
            String remain = MoneyUtils.formatYuan(cardValue - price);
            showConfirm(PayDialog.CardType.GAME_CARD, MoneyUtils.formatYuan(amount),
                    MoneyUtils.formatYuan(requiredAmount), remain, getExchangeTips(channelIndex), confirmListener, cancelListener);
            return;
        }
        // When the rated value falls short, showPrompt displays that value instead; it shares the
        // same listeners, so confirming there also dispatches the exchange.
        double rate = getRate(channelIndex);
        String value = MoneyUtils.formatYuan((long) (amountValue * rate));
        showPrompt(PayDialog.CardType.GAME_CARD, MoneyUtils.formatYuan(amount),
                MoneyUtils.formatYuan(requiredAmount), value, getExchangeTips(channelIndex), confirmListener, cancelListener);
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle options) {
        super.onVisibilityChanged(visible, options);
        if (visible) {
            // The data check runs again every time the panel turns visible.
            showPayContent();
        }
    }

    public final boolean isAmountEnough(int channelIndex, int amountIndex) {
        // Compares the face value itself with requiredAmount; unlike filterAmounts and
        // confirmExchange, it does not apply the rate.
        return getAmount(channelIndex, amountIndex) >= requiredAmount;
    }

    @Override
    public final ChildController createPortraitController(ControllerManager controllerManager) {
        GameCardView view = new GameCardView(controllerManager, this);
        view.useAltLayout = false;
        view.pendingFlag = ResourceUtil.getResourceId(context, "bdp_paycenter_layout_paymode_game_card", "layout");
        view.contentLayoutId = ResourceUtil.getResourceId(context, "bdp_paycenter_paycontent_card_game", "layout");
        return view;
    }

    public final String getChannelTitle(int channelIndex) {
        return getChannel(channelIndex).description;
    }

    // 根据选卡面板的选择，分发出充值请求
    public final void dispatchExchange(int channelIndex, int amountIndex, String cardNo, String cardPwd) {
        CardPayCallback listener = exchangeListener;
        if (listener != null) {
            // Nothing is sent while exchangeListener is unset; the amount passed is the face value
            // from amountTable, or 0 when amountIndex is past the row.
            listener.onPay(getChannel(channelIndex), getAmount(channelIndex, amountIndex), cardNo, cardPwd);
        }
    }

    public final List<Integer> getCardNoLengths(int channelIndex) {
        return getChannel(channelIndex).payload.numberLengths;
    }

    public final List<Integer> getCardPwdLengths(int channelIndex) {
        return getChannel(channelIndex).payload.passwordLengths;
    }

    @SuppressWarnings("unchecked")
    public final ChannelConfig<GameCardAmount> getChannel(int channelIndex) {
        // The cast is unchecked, so a channel whose payload is not a GameCardAmount fails only
        // when the payload is read, as in getRate.
        return (ChannelConfig<GameCardAmount>) channels.get(channelIndex);
    }

    @Override
    public final void showPayContent() {
        if (hasData()) {
            markReady();
            return;
        }
        // Without usable data, the panel shows an error toast and closes itself through
        // onBackPressed.
        TextHelper.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
        host.onBackPressed();
    }
}
