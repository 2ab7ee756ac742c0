/*
 * Dialog that holds the mo9 amount data and callback that Mo9CreditPayChannel fills in, and builds
 * a Mo9CreditAmountPage for landscape or portrait that reads them. When it becomes visible it
 * shows its content only if amounts were set; otherwise it toasts a channel error and goes back.
 */
package com.baidu.platformsdk.pay.channel.mo9;

import android.os.Bundle;

import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.dialog.PayCenterDialog;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

/**
 * MO9金额页
 */
public final class Mo9CreditOrder extends PayCenterDialog {

    public Mo9CreditOrder(ControllerManager parent) {
        super(parent);
    }

    public long money;
    /**
     * Shown in the amount page's footer tip, formatted as yuan.
     */
    public long fee;
    public PassportInfo payParams;
    public List<Long> amountCents;
    public String[] amounts;
    public AmountCallback callback;

    @Override
    public ChildController createLandscapeController(ControllerManager manager) {
        Mo9CreditAmountPage page = new Mo9CreditAmountPage(manager, this);
        // Landscape uses the alternate layout, so the page takes its tip from the paymode footer.
        page.useAltLayout = true;
        page.pendingFlag = ResourceUtil.getResourceId(context, "bdp_paycenter_layout_paymode_name_other_land", "layout");
        page.contentLayoutId = ResourceUtil.getResourceId(context, "bdp_paycenter_paycontent_card_other", "layout");
        return page;
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle enterData) {
        super.onVisibilityChanged(visible, enterData);
        // Only a change to visible shows content; hiding does nothing beyond the base class.
        if (visible) {
            showPayContent();
        }
    }

    @Override
    public ChildController createPortraitController(ControllerManager manager) {
        Mo9CreditAmountPage page = new Mo9CreditAmountPage(manager, this);
        page.useAltLayout = false;
        page.pendingFlag = ResourceUtil.getResourceId(context, "bdp_paycenter_layout_paymode_name_other", "layout");
        page.contentLayoutId = ResourceUtil.getResourceId(context, "bdp_paycenter_paycontent_card_other", "layout");
        return page;
    }

    @Override
    public void showPayContent() {
        // An empty array is not null, so it still marks ready, with no amount buttons.
        if (amounts != null) {
            markReady();
        } else {
            TextHelper.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
            host.onBackPressed();
        }
    }
}
