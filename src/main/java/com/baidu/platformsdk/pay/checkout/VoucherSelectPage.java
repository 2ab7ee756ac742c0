/*
 * Builds the cashier's main page and swaps its content container between three views: the payment
 * group view, the voucher list and the channel list. onCreateContent creates all three with
 * listeners that route picks through applySelection, picks a starting voucher when none is chosen
 * yet, and then shows the group view. showChannelList and refreshTitle put a list into the
 * container and set inChannelMode; applySelection puts the group view back and clears the flag.
 * onBackPressed uses that flag to choose between leaving a list and asking the owner to close.
 * Voucher state and loaders come from the owning CashierController, so its visible-side setup must
 * have run before the content is created.
 */
package com.baidu.platformsdk.pay.checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.checkout.list.ChannelPanel;
import com.baidu.platformsdk.pay.notice.NoticeBanner;
import com.baidu.platformsdk.pay.notice.NoticeLoader;
import com.baidu.platformsdk.pay.voucher.PayModeView;
import com.baidu.platformsdk.pay.voucher.VoucherListPanel;
import com.baidu.platformsdk.pay.voucher.VoucherPayController;
import com.baidu.platformsdk.pay.voucher.VoucherState;
import com.baidu.platformsdk.pay.dialog.PayCenterContentView;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.order.Voucher;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.List;

public final class VoucherSelectPage extends PayCenterContentView {

    public ChannelPanel channelPage;
    public VoucherListPanel voucherCtrl;
    public PayModeView groupAdapter;

    /* Voucher data source */
    public VoucherState voucherSource;

    /**
     * True while a list replaces the group view. It is set for both the channel list and the
     * voucher list, and only applySelection clears it.
     */
    public boolean inChannelMode;
    public LinearLayout footerView;

    /* Container of the page currently shown */
    public ViewGroup contentView;

    /**
     * Defaults to 2; CashierController sets 1 on each page it builds.
     */
    public int layoutMode = 2;
    public CashierController owner;
    public Context context;

    /* Back/select navigation listener */
    public interface SelectionListener {
        void onBack();
        void onVoucherPicked(Voucher voucher, PayChannel channel);
        void onChannelPicked(PayChannel channel);
    }

    /**
     * Requires owner.payFlowHelper and owner.channelPage, both created in
     * CashierController.onVisibilityChanged. The voucher and channel panels are given the owner's
     * voucher state and channel presenter.
     */
    @Override
    public final void onCreateContent(ViewGroup parent) {
        this.contentView = parent;

        // Main payment group view
        groupAdapter = new PayModeView(this.host.activity.getBaseContext(),
                this, owner, new SelectionListener() {
            @Override
            public final void onBack() {
                // Back from the group view opens the voucher list, through refreshTitle.
                VoucherSelectPage.this.refreshTitle();
            }

            @Override
            public final void onVoucherPicked(Voucher selectedVoucher, PayChannel channel) {
                // Picks from the group view pass false, so only a non-null channel is applied and
                // the current voucher is left as it is.
                VoucherSelectPage.handleSelection(VoucherSelectPage.this, selectedVoucher, false, channel);
            }

            @Override
            public final void onChannelPicked(PayChannel channel) {
                VoucherSelectPage.this.showChannelList(channel);
            }
        });

        // Voucher data source
        this.voucherSource = this.owner.payFlowHelper.state;

        // Voucher list controller
        this.voucherCtrl = new VoucherListPanel(this, this.voucherSource,
                new SelectionListener() {
                    @Override
                    public final void onBack() {}

                    @Override
                    public final void onVoucherPicked(Voucher selectedVoucher, PayChannel channel) {
                        // Only the voucher list passes true, so it alone replaces the group's
                        // voucher, including with null.
                        VoucherSelectPage.handleSelection(VoucherSelectPage.this, selectedVoucher, true, channel);
                    }

                    @Override
                    public final void onChannelPicked(PayChannel channel) {}
                });

        // Channel list controller
        this.channelPage = new ChannelPanel(this, this.owner.channelPage,
                new SelectionListener() {
                    @Override
                    public final void onBack() {}

                    @Override
                    public final void onVoucherPicked(Voucher selectedVoucher, PayChannel channel) {
                        // Channel list picks update the group's channel when one is given, then
                        // return to the group view.
                        VoucherSelectPage.handleSelection(VoucherSelectPage.this, selectedVoucher, false, channel);
                    }

                    @Override
                    public final void onChannelPicked(PayChannel channel) {}
                });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VoucherSelectPage.this.onBackPressed();
            }
        });

        // Initialize voucher selection if not already selected
        VoucherListPanel voucherList = this.voucherCtrl;
        // A voucher chosen earlier is kept; the starting pick runs only when the panel has none.
        if (voucherList.selectedVoucher == null) {
            Voucher selectedVoucher;

            List<Voucher> vouchers = voucherList.vouchers;
            if (vouchers != null && !vouchers.isEmpty()) {
                VoucherState state = voucherList.dataSource;
                boolean confirmed = state.confirmed;
                // When not confirmed, the entry from firstOf is used, and getFirstVoucher is asked
                // only when firstOf gives null.
                if (!confirmed) {
                    // A voucher flagged "1" leaves no voucher selected
                    selectedVoucher = VoucherListPanel.firstOf(voucherList.vouchers);
                    if (selectedVoucher != null) {
                        if (selectedVoucher.unusable.equals("1")) {
                            selectedVoucher = null;
                        }
                    } else {
                        selectedVoucher = voucherList.getFirstVoucher();
                    }
                } else if (confirmed && state.hasOptions) {
                    // Confirmed with options takes the second list entry, so the list must hold at
                    // least two vouchers in this case.
                    selectedVoucher = voucherList.vouchers.get(1);
                    if (selectedVoucher != null && !selectedVoucher.unusable.equals("1")) {
                        VoucherState current = voucherList.dataSource;
                        // leftAmount is what stays after the voucher limit. The voucher's value in
                        // cents is recorded as usedAmount before the comparison.
                        long leftAmount = current.orderAmount - current.voucherLimit;
                        long voucherCent = MoneyUtils.toCents(selectedVoucher.faceValue);
                        current.usedAmount = voucherCent;
                        long orderAmount;
                        long remaining;
                        // remaining is 0 when either the voucher or the order amount is 0;
                        // otherwise it is the order amount minus the voucher.
                        if (voucherCent != 0L && (orderAmount = current.orderAmount) != 0L) {
                            remaining = orderAmount - voucherCent;
                        } else {
                            remaining = 0L;
                        }

                        // Compare the amount left after the limit with the amount left after the voucher
                        if (leftAmount >= 0L && remaining >= 0L ? leftAmount < remaining
                                : leftAmount >= 0L && remaining < 0L ? leftAmount == 0L
                                : leftAmount < 0L && remaining >= 0L ? remaining != 0L
                                : leftAmount < 0L && remaining < 0L && leftAmount > remaining) {
                            // Taken when the comparison holds. With orderAmount 1000 and
                            // voucherLimit 300, leftAmount is 700. A 500-cent voucher gives
                            // remaining 500; 700 < 500 is false, so the second voucher stays. A
                            // 200-cent voucher gives 800; 700 < 800 holds, so getFirstVoucher is
                            // used. Mixed signs decide by leftAmount == 0 or remaining != 0, and
                            // two negatives by leftAmount > remaining.
                            selectedVoucher = voucherList.getFirstVoucher();
                        }
                    } else {
                        selectedVoucher = voucherList.getFirstVoucher();
                    }
                } else if (!voucherList.dataSource.confirmed) {
                    selectedVoucher = null;
                } else {
                    selectedVoucher = voucherList.getFirstVoucher();
                }
            } else {
                selectedVoucher = null;
            }

            voucherList.selectedVoucher = selectedVoucher;
            voucherList.setSelectedVoucher(selectedVoucher);
        }

        // Runs even when a voucher was already chosen, so the group view always receives the
        // current voucher and becomes the shown content.
        applySelection(voucherList.selectedVoucher, true, null);
    }

    @Override
    public final void addActivityArea(NoticeLoader loader) {
        super.addActivityArea(loader);
    }

    // Show channel list
    public final void showChannelList(PayChannel selectedChannel) {
        // Set first so that back from the channel list returns to the group view instead of asking
        // to close.
        this.inChannelMode = true;

        String title = ResourceUtils.getString(this.context, "bdp_paycenter_pay_mode_select");
        super.setTitle(title);

        boolean visible = false;
        // The notice banner is hidden while a list is shown; applySelection shows it again.
        super.setActivityAreaVisible(visible);

        ChannelPanel chan = this.channelPage;
        chan.setSelected(selectedChannel);

        this.contentView.removeAllViews();

        ChannelPanel ch = this.channelPage;
        // The panel's view is built once and reused on later openings. The container was emptied
        // above, so only this view is shown.
        if (ch.rootView == null) {
            ch.initView();
        }
        this.contentView.addView(ch.rootView);
    }

    @Override
    public final void setActivityAreaVisible(boolean visible) {
        super.setActivityAreaVisible(visible);
    }

    @Override
    public final void onVisibilityChanged(boolean isLandscape, Bundle args) {
        super.onVisibilityChanged(isLandscape, args);
    }

    /**
     * Always consumes back. Inside a list it returns to the group view without changing the
     * voucher or channel, since applySelection gets false and a null channel. Otherwise the owner
     * shows its close confirmation.
     */
    @Override
    public final boolean onBackPressed() {
        if(this.inChannelMode) {
            // Return from channel view
            applySelection(null, false, null);
            return true;
        }

        // Show close confirmation
        this.owner.showCloseConfirm();
        return true;
    }

    @Override
    public final void onNotifyChild(int state) {
        super.onNotifyChild(state);
        ViewGroup content = this.contentView;
        // 9999: notices arrived; the banner is rebuilt from the loader's current list.
        if (state == 9999 && this.owner.voucherPage != null && this.rootView != null) {
            super.addActivityArea(this.owner.voucherPage);
            super.setActivityAreaVisible(!this.inChannelMode);
        }
    }

    @Override
    public final void onNotifyChildCode(int code) {
        super.onNotifyChildCode(code);
        // Every code reaching this method also goes through onNotifyChild, so code 9999 is handled
        // here as well.
        this.onNotifyChild(code);
    }

    @Override
    public final void setTitle(String title) {
        super.setTitle(title);
    }

    // Get layout ID from current context
    @Override
    public final int getContentLayoutId() {
        Context ctx = this.context;
        return ResourceUtil.getLayoutId(ctx, "bdp_paycenter_pay_body_home", "layout");
    }

    /**
     * Returns the same layout as getContentLayoutId, so choosing the alternate layout does not
     * change the body.
     */
    @Override
    public final int getAltLayoutId() {
        Context ctx = this.context;
        return ResourceUtil.getLayoutId(ctx, "bdp_paycenter_pay_body_home", "layout");
    }

    @Override
    public final void onAttachFooter(ViewGroup footer) {
    }

    @Override
    public final void onContentReady() {
        VoucherPayController helper = this.owner.payFlowHelper;
        VoucherState state = helper.state;

        boolean showFooter = false;

        // The footer is kept when the balance is enough, vouchers are not allowed, and there is a
        // limit, voucher options or vouchers. For example, balanceEnough true, voucherAllowed
        // false, no options and one voucher keeps it, while balanceEnough true with voucherAllowed
        // true falls to the check below.
        if (state.balanceEnough) {
            if (!(state.balanceEnough && state.hasLimit() && !state.voucherAllowed)) {
                if (!(state.balanceEnough && !state.voucherAllowed && state.voucherOptions != null && !state.voucherOptions.isEmpty())) {
                    if (state.balanceEnough && !state.voucherAllowed && state.vouchers != null && !state.vouchers.isEmpty()) {
                        showFooter = true;
                    }
                } else {
                    showFooter = true;
                }
            } else {
                showFooter = true;
            }
        }

        if (!showFooter) {
            VoucherState current = helper.state;
            // Second case that keeps the footer: a limit exists while the balance is not enough.
            showFooter = current.hasLimit() && !current.balanceEnough;
        }

        // Hide footer if not needed
        if (!showFooter && this.footerView != null) {
            // The footer is never made visible here, and nothing changes when footerView was never
            // set.
            this.footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void prepareContent() {
    }

    public VoucherSelectPage(ControllerManager host, CashierController owner) {
        super(host, owner);
        this.owner = owner;
        // The host's activity serves as the context for every string and layout lookup on this
        // page.
        this.context = host.activity;
    }

    @Override
    public final boolean usesCustomLayout() {
        return true;
    }

    // Show the voucher list
    public final void refreshTitle() {
        // Sets inChannelMode too, so back from the voucher list returns to the group view.
        this.inChannelMode = true;

        String title = ResourceUtils.getString(this.context, "bdp_paycenter_pay_voucher_select");
        super.setTitle(title);

        boolean visible = false;
        super.setActivityAreaVisible(visible);

        this.contentView.removeAllViews();

        ViewGroup contentLayout = this.contentView;
        // Unlike the channel panel, the voucher panel's view is rebuilt on each opening.
        this.voucherCtrl.initView();
        contentLayout.addView(this.voucherCtrl.rootView);

        // Scroll to selected voucher position
        VoucherListPanel voucherList = this.voucherCtrl;
        Voucher selected = voucherList.selectedVoucher;
        if (selected != null) {
            // The adapter is set again before scrolling so the list jumps to the position indexOf
            // finds for the chosen voucher.
            int pos = voucherList.vouchers.indexOf(selected);
            voucherList.listView.setAdapter(voucherList.adapter);
            voucherList.listView.setSelection(pos);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The loader sits in a static field on NoticeBanner, shared across instances. Clearing it
        // drops that class-level reference when this page is destroyed.
        if (NoticeBanner.loader != null) {
            NoticeBanner.loader = null;
        }
    }

    // Common selection handler - used by the voucher and channel panels
    public static void handleSelection(VoucherSelectPage page, Voucher voucher, boolean isVoucher, PayChannel channel) {
        // Lets the anonymous listeners reach the private applySelection.
        page.applySelection(voucher, isVoucher, channel);
    }

    private void applySelection(Voucher voucher, boolean isVoucher, PayChannel channel) {
        // The voucher is applied only for voucher-list picks, and it may be null.
        if (isVoucher) {
            // Update payment group with selected voucher
            PayModeView group = this.groupAdapter;
            group.setmCurrentVoucher(voucher);
        }
        // A channel updates the group and recomputes its amount; without one the amount is not
        // refreshed.
        if (channel != null) {
            // Update payment group with selected channel
            PayModeView group = this.groupAdapter;
            group.setmCurrentGroup(channel);
            this.groupAdapter.refreshAmount();
        }

        // Back to group view
        this.inChannelMode = false;

        // Reset title
        String title = ResourceUtils.getString(this.context, "bdp_paycenter_title");
        super.setTitle(title);

        // Ensure notice banner visible
        NoticeLoader loader = this.owner.voucherPage;
        // Re-adds the banner from the owner's notice loader each time and shows it. With no
        // loader, the area is left as it was.
        if (loader != null) {
            super.addActivityArea(loader);
            super.setActivityAreaVisible(true);
        }

        // Swap content view to the payment group
        this.contentView.removeAllViews();
        this.contentView.addView(this.groupAdapter.getView());
    }
}
