/*
 * Holds the data for a game-card payment channel and hands out GameCardPage controllers for
 * landscape and portrait. The data is the list of card providers, a parallel list of amount
 * options per provider, the exchange info and a minimum amount. The page reads provider rules and
 * amounts from here by index. Each time the channel becomes visible, showPayContent checks that
 * items and exchangeInfo are set before marking it ready; otherwise it shows an error toast and
 * goes back. Submission ends in notifyPay, which resolves the amount and passes the provider item
 * to the callback, first through a confirm or prompt dialog in directPayMode.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.dialog.PayCenterDialog;
import com.baidu.platformsdk.pay.dialog.PayDialog.CardType;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.TextHelper;

import java.util.ArrayList;
import java.util.List;

public final class GameCardChannel extends PayCenterDialog {

    /**
     * 当前通道下的点卡项
     */
    public List<ChannelConfig<?>> items;
    /**
     * 和上面的项对应的金额选项
     */
    public List<List<Long>> amountsByIndex;
    /**
     * 游戏点卡项数据信息
     */
    public List<ChannelConfig<?>> allItems;

    /**
     * 兑换信息
     */
    public PassportInfo exchangeInfo;
    /**
     * Receives the final submission from notifyPay; when it is null, submissions are dropped
     * silently.
     */
    public GameCardPayCallback callback;

    /**
     * 面额比较所用的金额
     */
    public long minimumAmount;

    /**
     * 在线充值模式标记位
     */
    public boolean directPayMode = false;

    public GameCardChannel(ControllerManager controller) {
        super(controller);
    }

    /**
     * 获得当前选项所对应的金额选项的总面额
     *
     * @param currentIndex 当前点卡类型选项
     * @param amountIndex  当前金额选项
     * @return 对应的总面额
     */
    private long getAmount(int currentIndex, int amountIndex) {

        // A currentIndex out of range throws. Only a null inner list, or an amountIndex at or past
        // its size, falls back to 0; e.g. three options and amountIndex 5 gives 0.
        List<Long> values = amountsByIndex.get(currentIndex);
        if (values != null && amountIndex < values.size()) {
            return values.get(amountIndex);
        }
        return 0;
    }

    /**
     * 支付信息是否准备完毕
     */
    private boolean isReady() {
        return items != null && !items.isEmpty() && exchangeInfo != null;
    }

    @Override
    public final ChildController createLandscapeController(ControllerManager controllerManager) {
        // 游戏充值点卡的页面
        GameCardPage page = new GameCardPage(controllerManager, this);
        // Landscape uses the alternate layout and the landscape paymode layout; both orientations
        // share the same content layout.
        page.useAltLayout = true;
        page.pendingFlag = ResourceUtil.getIdentifier(context, "bdp_paycenter_layout_paymode_czcard_land", "layout");
        page.contentLayoutId = ResourceUtil.getIdentifier(context, "bdp_paycenter_paycontent_card_chongzhi", "layout");
        return page;
    }

    public final void showPayDialog(final int index, final int amount, final String number, final String pass) {
        // Picks a confirm or a prompt dialog by comparing the resolved amount with minimumAmount.
        // In both, the positive button dismisses and then submits through notifyPay with the
        // original indices, and cancel only dismisses.
        long payAmount = getAmount(index, amount);
        View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissDialog();
                notifyPay(index, amount, number, pass);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissDialog();
            }
        };
        if (payAmount >= this.minimumAmount) {
            // The third text is the remainder over the minimum, e.g. amount 10000 with minimum
            // 3000 formats 7000.
            String amountMsg = MoneyUtils.formatYuan(payAmount - this.minimumAmount);
            showConfirm(
                    CardType.PHONE_CARD,
                    MoneyUtils.formatYuan(payAmount),
                    MoneyUtils.formatYuan(this.minimumAmount),
                    amountMsg,
                    null,
                    posListener,
                    cancelListener);

        } else {
            // Below the minimum there is no remainder, so the third text repeats the full amount.
            String amountMsg = MoneyUtils.formatYuan(payAmount);
            showPrompt(
                    CardType.PHONE_CARD,
                    MoneyUtils.formatYuan(payAmount),
                    MoneyUtils.formatYuan(this.minimumAmount),
                    amountMsg,
                    null,
                    posListener,
                    cancelListener);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle savedInstanceState) {
        super.onVisibilityChanged(visible, savedInstanceState);
        // Only becoming visible re-runs the readiness check; hiding does nothing beyond the base
        // class.
        if (visible) {
            showPayContent();
        }
    }

    public final boolean isAmountEnough(int currentIndex, int amountIndex) {
        long amount = getAmount(currentIndex, amountIndex);
        return amount >= minimumAmount;
    }

    @Override
    public final ChildController createPortraitController(ControllerManager controllerManager) {
        // 游戏充值点卡的页面
        GameCardPage page = new GameCardPage(controllerManager, this);
        page.useAltLayout = false;
        page.pendingFlag = ResourceUtil.getIdentifier(context, "bdp_paycenter_layout_paymode_czcard", "layout");
        page.contentLayoutId = ResourceUtil.getIdentifier(context, "bdp_paycenter_paycontent_card_chongzhi", "layout");
        return page;
    }

    public final List<Integer> getCardNumberRules(int index) {
        return this.getChannelItem(index).payload.numberLengths;
    }

    /**
     * 提交点卡支付动作
     *
     * @param index  选中的提供商位置
     * @param amount 选中的面额索引
     * @param number 卡号
     * @param pass   密码
     */
    public final void notifyPay(int index, int amount, String number, String pass) {
        // The callback is read once into a local, so the null check and the call use the same
        // reference.
        GameCardPayCallback callback = this.callback;
        if (callback != null) {
            // The amount is resolved through getAmount, so an amount index past the end submits 0.
            callback.onPay(this.getChannelItem(index), getAmount(index, amount), number, pass);
        }
    }

    public final List<Integer> getPasswordRules(int index) {
        return this.getChannelItem(index).payload.passwordLengths;
    }

    /**
     * 返回指定位置的点卡项
     */
    public final ChannelConfig<BankCardInfo> getChannelItem(int index) {
        // Unchecked cast; the rule getters read payload fields on the result, so each entry is
        // treated as ChannelConfig<BankCardInfo>.
        return (ChannelConfig<BankCardInfo>) items.get(index);
    }

    /**
     * 查找当前点卡支持的选项,只要面额支持就可以了
     *
     * @param index 当前选中的点卡类型下标
     * @return 不小于比较金额的面额选项
     */
    public final List<Long> getAffordableAmounts(int index) {

        List<Long> array = new ArrayList<Long>();
        // Filters the provider's own payload.moneyCents, not amountsByIndex, and keeps their
        // order, e.g. [1000, 5000, 10000] with minimum 5000 gives [5000, 10000].
        List<Long> moneyCents = getChannelItem(index).payload.moneyCents;
        for (int i = 0; i < moneyCents.size(); i++) {
            if (moneyCents.get(i) >= this.minimumAmount) {
                array.add(moneyCents.get(i));
            }
        }
        return array;
    }

    @Override
    public final void showPayContent() {
        // Ready needs a non-empty items list and exchangeInfo; without them the page is never
        // shown and the host goes back.
        if (isReady()) {
            markReady();
            return;
        }
        TextHelper.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
        host.onBackPressed();
    }
}
