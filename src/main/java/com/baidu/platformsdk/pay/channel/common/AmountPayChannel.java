/*
 * Dialog where the user picks or types a pay amount. setAmountOptions stores the preset amounts in
 * cents, their yuan labels and the lower and upper bounds. The landscape and portrait factories
 * each build an AmountPaymentPage that reads those fields. Each time the dialog becomes visible,
 * showPayContent either marks it ready or, when no amounts were set, shows an error toast and goes
 * back. The page returns the chosen cents through submitAmount to listener.
 */
package com.baidu.platformsdk.pay.channel.common;

import android.os.Bundle;

import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.dialog.PayCenterDialog;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

public final class AmountPayChannel extends PayCenterDialog {
    @Override
    public final ChildController createLandscapeController(ControllerManager controller) {
        AmountPaymentPage paymentPage = new AmountPaymentPage(controller, this);
        // Landscape pages use the alternate footer layout, and the page switches its tip views on
        // this flag. Both orientations get the same content layout.
        paymentPage.useAltLayout = true;
        paymentPage.pendingFlag = ResourceUtil.getResId(getAppContext(), "bdp_paycenter_layout_paymode_name_other_land", "layout");
        paymentPage.contentLayoutId = ResourceUtil.getResId(getAppContext(), "bdp_paycenter_paycontent_card_other", "layout");
        return paymentPage;
    }

    @Override
    public final ChildController createPortraitController(ControllerManager controller) {
        AmountPaymentPage paymentPage = new AmountPaymentPage(controller, this);
        paymentPage.useAltLayout = false;
        paymentPage.pendingFlag = ResourceUtil.getResId(getAppContext(), "bdp_paycenter_layout_paymode_name_other", "layout");
        paymentPage.contentLayoutId = ResourceUtil.getResId(getAppContext(), "bdp_paycenter_paycontent_card_other", "layout");
        return paymentPage;
    }

    /**
     * The page reads exchangeRate and currencyName from this while building its content, so it
     * must be set before the page is created.
     */
    public PassportInfo order;

    /**
     * Preset amounts in cents. The page compares typed yuan times 100 against these values.
     */
    public List<Long> amounts;

    public String[] amountLabels;

    public String subtitle;

    // minimum pay amount
    public long minAmount;

    // maximum pay amount
    public long maxAmount;

    /**
     * When null, submitAmount drops the chosen amount without any notice.
     */
    public AmountCallback listener;

    public AmountPayChannel(ControllerManager controllerManager) {
        super(controllerManager);
    }

    @Override
    public final void showPayContent() {
        // setAmountOptions has to run before the dialog is shown, or this check backs out of the
        // dialog.
        if (amounts != null) {
            markReady();
        } else {
            TextHelper.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
            host.onBackPressed();
        }
    }

    public final void submitAmount(long amount) {
        if (listener != null) {
            listener.onAmount(amount);
        }
    }

    public final void setAmountOptions(List<Long> moneyOptions, long min, long capMax) {
        this.amounts = moneyOptions;
        this.amountLabels = MoneyUtils.formatYuanList(moneyOptions);
        this.minAmount = min;
        // The lower bound is stored as given, while the upper bound goes through
        // MoneyUtils.capAmount first.
        this.maxAmount = MoneyUtils.capAmount(capMax);
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle extraData) {
        super.onVisibilityChanged(visible, extraData);

        // Content is rechecked only when the dialog becomes visible, and hiding it leaves its
        // state unchanged.
        if (visible) {
            showPayContent();
        }
    }
}
