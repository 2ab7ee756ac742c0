/*
 * Runs the cashier dialog. It builds the same VoucherSelectPage for both orientations. When
 * onVisibilityChanged gets true it starts the voucher helper, the channel loader and the notice
 * loader; when it gets false it stops the pay-flow registry. The payment data fields are filled in
 * by the caller before the dialog is pushed, and the pages and loaders that receive this
 * controller read them. Lifecycle listeners collected through addListener or onShowTip are told to
 * end on each configuration change, and onDestroy releases the registry, the payment data and the
 * loaders' lists.
 */
package com.baidu.platformsdk.pay.checkout;

import android.os.Bundle;

import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.base.PayChannelRegistry;
import com.baidu.platformsdk.pay.channel.bean.PayPasswordDialog;
import com.baidu.platformsdk.pay.checkout.list.ChannelListPresenter;
import com.baidu.platformsdk.pay.notice.NoticeLoader;
import com.baidu.platformsdk.pay.voucher.VoucherPayController;
import com.baidu.platformsdk.pay.dialog.PayCenterDialog;
import com.baidu.platformsdk.pay.listener.BalanceTipListener;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannel;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.model.PriceInfo;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public final class CashierController extends PayCenterDialog implements BalanceTipListener {
    public interface LifecycleListener {
        void onLifecycleEnd();
    }

    /**
     * Created on the first addListener call. Entries are never removed, so every later
     * configuration change notifies each of them again.
     */
    public List<LifecycleListener> listeners;
    public boolean paused = false;
    public boolean finished = false;
    public PassportInfo passportInfo;
    public PayActions payConfig;
    public PayChannels payInfo;
    public PayChannel channelInfo;
    public PriceInfo payFlowStore;
    public PayChannelRegistry payFlowCenter;

    /**
     * The host passed to the constructor, kept so VoucherPayController can be built with it when
     * the dialog becomes visible.
     */
    public ControllerManager host2;

    public PayPasswordDialog passwordDialog;
    public ChannelListPresenter channelPage;
    public VoucherPayController payFlowHelper;
    public NoticeLoader voucherPage;

    /**
     * Payment stage used by the pages. PaymentFlow overwrites it with its payMode (1 to 4) each
     * time it pushes this controller.
     */
    public int stage = 1;

    /**
     * The list is created even for a null listener, so a null call still leaves an empty list.
     * Nulls are dropped and duplicates are kept, so a listener added twice is notified twice.
     */
    public final void addListener(LifecycleListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        if (listener == null) {
            return;
        }

        this.listeners.add(listener);
    }

    @Override
    public final void onShowTip(LifecycleListener listener) {
        addListener(listener);
    }

    @Override
    public final ChildController createPortraitController(ControllerManager host) {
        // Same as createLandscapeController, so the page is identical in either orientation. Both
        // layout fields get the same layout id, and layoutMode 1 replaces the page's default of 2.
        VoucherSelectPage page = new VoucherSelectPage(host, this);
        page.useAltLayout = true;
        page.pendingFlag = ResourceUtil.getLayoutId(getAppContext(),
                "bdp_paycenter_view_fix_account_new", "layout");
        page.contentLayoutId = ResourceUtil.getLayoutId(getAppContext(),
                "bdp_paycenter_view_fix_account_new", "layout");
        page.layoutMode = 1;
        return page;
    }

    @Override
    public final void onVisibilityChanged(boolean isLandscape, Bundle args) {
        super.onVisibilityChanged(isLandscape, args);
        // A true flag starts the loaders whose results the page shows. The voucher helper must
        // exist before any VoucherSelectPage builds its content, since the page reads its state.
        if (isLandscape) {
            Analytics.with(getAppContext()).event("cashier");

            this.payFlowHelper = new VoucherPayController(this, this.host2);
            this.channelPage = new ChannelListPresenter(this);
            this.channelPage.loadChannels();
            this.voucherPage = new NoticeLoader(this);
            this.voucherPage.loadNotices();
            return;
        }

        // On false the registry, if one was built, stops its flow but stays referenced. Code 9998
        // is then sent to the child page.
        if (this.payFlowCenter != null) {
            this.payFlowCenter.destroyFlow();
        }
        this.notifyChildCode(9998);
    }

    public final void showVoucherError() {
        this.notifyChildCode(9999);
    }

    /**
     * False when no passport was set; otherwise the passport's own valid flag decides.
     */
    public final boolean hasPassport() {
        if(this.passportInfo == null) {
            return false;
        }
        return this.passportInfo.valid;
    }

    public final void refreshPayFlow() {
        this.showPayContent();
    }

    /**
     * Marks the dialog ready, then builds the registry only once and points its callback back
     * here. Repeated calls through refreshPayFlow therefore reuse the same registry.
     */
    @Override
    public final void showPayContent() {
        this.markReady();
        if (this.payFlowCenter == null) {
            this.payFlowCenter = new PayChannelRegistry();
            this.payFlowCenter.flowCallback = this;
        }
    }

    @Override
    public final void onConfigChanged() {
        // Each listener is told to end first, then an open password dialog is dismissed. The
        // listener list itself is left unchanged.
        super.onConfigChanged();
        List<LifecycleListener> listeners = this.listeners;
        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onLifecycleEnd();
            }
        }
        if (this.passwordDialog != null && this.passwordDialog.isShowing()) {
            this.passwordDialog.dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The registry's callback is cleared before the reference is dropped, so the registry no
        // longer points back at this destroyed dialog.
        if (this.payFlowCenter != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("onDestory mPayFlowCenter ");
            sb.append(this.payFlowCenter);
            Logger.trace();
            PayChannelRegistry center = this.payFlowCenter;
            center.destroyFlow();
            if (center.flowCallback != null) {
                center.flowCallback = null;
            }
            this.payFlowCenter = null;
        }
        // The payment data that PaymentFlow copied in when it built this controller is released
        // with the dialog.
        this.passportInfo = null;
        this.payInfo = null;
        this.payConfig = null;
        this.channelInfo = null;
        this.payFlowStore = null;
        // channelPage and voucherPage exist only once the dialog was made visible.
        ChannelListPresenter channelPresenter = this.channelPage;
        if (channelPresenter != null) {
            // Both selections are cleared and both channel lists are emptied and dropped, so the
            // presenter keeps no channel objects after destroy.
            channelPresenter.selectedChannel = null;
            channelPresenter.priorChannel = null;
            if (channelPresenter.channels != null) {
                channelPresenter.channels.clear();
                channelPresenter.channels = null;
            }
            if (channelPresenter.visibleChannels != null) {
                channelPresenter.visibleChannels.clear();
                channelPresenter.visibleChannels = null;
            }
        }
        NoticeLoader noticeLoader = this.voucherPage;
        if (noticeLoader != null && noticeLoader.notices != null) {
            noticeLoader.notices.clear();
            noticeLoader.notices = null;
        }
    }

    @Override
    public final void onRetry() {
        // Reloads channels and notices. Both loaders must exist: the dialog was made visible.
        this.channelPage.loadChannels();
        this.voucherPage.loadNotices();
    }

    @Override
    public final ChildController createLandscapeController(ControllerManager host) {
        VoucherSelectPage page = new VoucherSelectPage(host, this);
        page.useAltLayout = true;
        page.pendingFlag = ResourceUtil.getLayoutId(getAppContext(),
                "bdp_paycenter_view_fix_account_new", "layout");
        page.contentLayoutId = ResourceUtil.getLayoutId(getAppContext(),
                "bdp_paycenter_view_fix_account_new", "layout");
        page.layoutMode = 1;
        return page;
    }

    public CashierController(ControllerManager host) {
        super(host);
        this.host2 = host;
    }
}
