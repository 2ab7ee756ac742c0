/*
 * Hosts the coin pay page as a controller and passes the user's amount back to the channel. Before
 * pushing it, the channel fills payRequest, balanceInfo, accountName, payType and amountCallback.
 * The two controller factories build a KubiPayBodyView whose layouts follow
 * payRequest.amountFixed. onVisibilityChanged marks the page ready only when payType is 1 or 2 and
 * a payRequest is set; otherwise it shows a toast and goes back. The dialog also holds a balance
 * tip dialog and a pay password dialog, each created on first use.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.os.Bundle;

import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.dialog.PayCenterDialog;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PriceInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class KubiPayDialog extends PayCenterDialog {
    public AmountCallback amountCallback;
    public String accountName;
    public PassportInfo payRequest;
    public PriceInfo balanceInfo;
    public BalanceTipDialog tipDialog;
    public PayPasswordDialog passwordDialog;
    public PasswordListener passwordListener;
    /**
     * Stays 0 until the channel sets it. Only 1 and 2 pass onVisibilityChanged and give a
     * non-empty currency name.
     */
    public int payType = 0;
    /**
     * Created together with the dialog, so the channel can register it as a listener before any
     * tip is shown.
     */
    public CashierController.LifecycleListener dismissCallback = new DialogDismissListener();

    public KubiPayDialog(ControllerManager controllerManager) {
        super(controllerManager);
    }

    @Override
    public final ChildController createLandscapeController(ControllerManager controller) {
        KubiPayBodyView subContentView = new KubiPayBodyView(controller, this);
        // Landscape uses the alternate layout. pendingFlag and contentLayoutId are layout ids
        // chosen by amountFixed, so payRequest must already be set when this runs.
        subContentView.useAltLayout = true;
        subContentView.pendingFlag = ResourceUtil.getIdentifier(this.context, this.payRequest.amountFixed ? "bdp_paycenter_layout_accountinfo_kucoin_fix_landscape" : "bdp_paycenter_layout_accountinfo_nofix_landscape", "layout");
        subContentView.contentLayoutId = ResourceUtil.getIdentifier(this.context, this.payRequest.amountFixed ? "bdp_paycenter_paycontent_kucoin_fix_lands" : "bdp_paycenter_paycontent_kucoin_nofix", "layout");
        return subContentView;
    }

    public final void notifyAmount(float amount) {
        if (this.amountCallback != null) {
            // Converts yuan to cents by truncating: 12.345 gives 1234. With no callback set, the
            // amount is dropped.
            this.amountCallback.onAmount((long) (100.0f * amount));
        }
    }

    public final void showTip(String title, String message) {
        // Created once and then reused, with new title and message text on each call.
        if (this.tipDialog == null) {
            this.tipDialog = new BalanceTipDialog(this.host.activity);
        }
        this.tipDialog.update(title, message);
        this.tipDialog.show();
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle option) {
        super.onVisibilityChanged(visible, option);
        if (!visible) {
            return;
        }
        // Both conditions must hold: payType 0 or a missing payRequest closes the page instead of
        // marking it ready.
        if ((this.payType == 1 || this.payType == 2) && this.payRequest != null) {
            markReady();
            return;
        }
        TextHelper.showToastRes(this.host.activity, "bdp_paycenter_tips_paychannel_error");
        this.host.onBackPressed();
    }

    @Override
    public final ChildController createPortraitController(ControllerManager controller) {
        KubiPayBodyView subContentView = new KubiPayBodyView(controller, this);
        subContentView.useAltLayout = false;
        subContentView.pendingFlag = ResourceUtil.getIdentifier(this.context, this.payRequest.amountFixed ? "bdp_paycenter_layout_accountinfo_fix" : "bdp_paycenter_layout_accountinfo_nofix", "layout");
        subContentView.contentLayoutId = ResourceUtil.getIdentifier(this.context, this.payRequest.amountFixed ? "bdp_paycenter_paycontent_kucoin_fix" : "bdp_paycenter_paycontent_kucoin_nofix", "layout");
        return subContentView;
    }

    @Override
    public final void onConfigChanged() {
        super.onConfigChanged();
        // The password dialog's layout is reapplied only while it is showing.
        if (this.passwordDialog != null && this.passwordDialog.isShowing()) {
            this.passwordDialog.applyLayout();
        }
    }

    public final String getCurrencyName() {
        switch (this.payType) {
            case 1:
                return ResourceUtils.getString(getAppContext(), "bdp_paycenter_91_bean");
            case 2:
                return ResourceUtils.getString(getAppContext(), "bdp_paycenter_ku_coin");
            default:
                return "";
        }
    }

    public final void showPasswordDialog() {
        if (this.passwordDialog == null) {
            // Created once. The listener and hint are copied at that moment, so a later change to
            // passwordListener does not reach an existing dialog.
            this.passwordDialog = new PayPasswordDialog(this.host.activity);
            this.passwordDialog.listener = this.passwordListener;
            this.passwordDialog.setAmountHint(ResourceUtils.getString(getAppContext(), "bdp_paycenter_91_bean"));
        }
        this.passwordDialog.show();
    }

    @Override
    public final void showPayContent() {
        // Marks the page ready directly, with none of the payType or payRequest checks done in
        // onVisibilityChanged.
        markReady();
    }

    public final class DialogDismissListener implements CashierController.LifecycleListener {
        public DialogDismissListener() {
        }

        @Override
        public final void onLifecycleEnd() {
            // The layout is reapplied only while the tip is showing.
            if (KubiPayDialog.this.tipDialog != null && KubiPayDialog.this.tipDialog.isShowing()) {
                KubiPayDialog.this.tipDialog.applyLayout();
            }
        }
    }
}
