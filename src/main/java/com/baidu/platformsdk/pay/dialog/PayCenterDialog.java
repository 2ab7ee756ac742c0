/*
 * Switch controller for the pay center that owns two popups shared by its pages. One is a reusable
 * amount dialog shown by showConfirm or showPrompt; the other is a close confirmation built on
 * first use. Tip requests store their text and code here, set needsRefresh and notify the child
 * pages, which show the tip at once or replay it on resume. The ready flag set by markReady tells
 * a newly created page whether to show pay content straight away. Showing and dismissing the
 * amount dialog, and refreshing data, are posted to a handler on the main looper.
 */
package com.baidu.platformsdk.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.controller.SwitchController;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.ResourceUtils;

public abstract class PayCenterDialog extends SwitchController {
    /**
     * The same object as context; both come from the controller manager.
     */
    public Activity activity;
    public CloseConfirmDialog closeDialog;
    public PayDialog contentDialog;
    public Context context;
    public Handler handler;
    public String tipText;
    /**
     * Read by pages in onViewCreated, and set only after refreshData returns in markReady.
     */
    public boolean ready = false;
    /**
     * Set by each tip request, and cleared by the page's onResume when it replays the tip.
     */
    public boolean needsRefresh = false;
    /** The code of the last tip asked for: 0 the retry tip, 1 the back tip. */
    public int tipCode;

    public static PayDialog getContentDialog(PayCenterDialog payCenterDialog) {
        return payCenterDialog.contentDialog;
    }

    private void postToHandler(Runnable runnable) {
        this.handler.post(runnable);
    }

    public static CloseConfirmDialog getCloseDialog(PayCenterDialog payCenterDialog) {
        return payCenterDialog.closeDialog;
    }

    public abstract void showPayContent();

    public PayCenterDialog(ControllerManager controllerManager) {
        super(controllerManager);
        this.context = this.activity = controllerManager.activity;
        this.handler = new Handler(getContext().getMainLooper());
    }

    public final Context getContext() {
        return this.context;
    }

    public void onRetry() {
    }

    /**
     * The amount dialog is created once and reused, and empty arguments skip their setters, so
     * values from an earlier call stay visible. For example, a call with an empty price keeps the
     * price set by a previous call. The listeners are always replaced, even with null.
     */
    public final void showConfirm(int cardType, String amount, String price, String saveAmount, String tips, View.OnClickListener ensureListener, View.OnClickListener cancelListener) {
        if (this.contentDialog == null) {
            this.contentDialog = new PayDialog.Holder(this.host.activity).dialog;
        }
        if (!TextUtils.isEmpty(amount)) {
            this.contentDialog.setAllAmount(cardType, amount);
        }
        if (!TextUtils.isEmpty(price)) {
            this.contentDialog.setGoodPrice(price);
        }
        if (!TextUtils.isEmpty(saveAmount)) {
            this.contentDialog.setBaiduBeanSave(saveAmount);
        }
        if (!TextUtils.isEmpty(tips)) {
            this.contentDialog.setExchangeTips(tips);
        }
        this.contentDialog.setEnsureListener(ensureListener);
        this.contentDialog.setCancelListener(cancelListener);
        // Only show() is posted to the main looper; the setters above run on the caller's thread.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                PayCenterDialog.getContentDialog(PayCenterDialog.this).show();
            }
        });
    }

    /**
     * Same reuse rules as showConfirm, but this fills in the failed amount instead of the saved
     * amount.
     */
    public final void showPrompt(int cardType, String amount, String price, String failAmount, String tips, View.OnClickListener ensureListener, View.OnClickListener cancelListener) {
        if (this.contentDialog == null) {
            this.contentDialog = new PayDialog.Holder(this.host.activity).dialog;
        }
        if (!TextUtils.isEmpty(amount)) {
            this.contentDialog.setAllAmount(cardType, amount);
        }
        if (!TextUtils.isEmpty(price)) {
            this.contentDialog.setGoodPrice(price);
        }
        if (!TextUtils.isEmpty(failAmount)) {
            this.contentDialog.setFailPayBaiduBean(failAmount);
        }
        if (!TextUtils.isEmpty(tips)) {
            this.contentDialog.setExchangeTips(tips);
        }
        this.contentDialog.setEnsureListener(ensureListener);
        this.contentDialog.setCancelListener(cancelListener);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                PayCenterDialog.getContentDialog(PayCenterDialog.this).show();
            }
        });
    }

    /**
     * The fields are written before the children are notified, so a page that is not showing yet
     * can replay the tip from them in onResume.
     */
    public final void showStateTip(String tip) {
        this.needsRefresh = true;
        this.tipText = tip;
        this.tipCode = 0;
        notifyChildCode(0);
    }

    /**
     * Like showStateTip but with code 1, whose page button finishes the flow instead of retrying.
     */
    public final void showBackTip(String tip) {
        this.needsRefresh = true;
        this.tipText = tip;
        this.tipCode = 1;
        notifyChildCode(1);
    }

    public final void showLoadingTip() {
        showLoading(ResourceUtils.getString(this.activity, "bdp_dialog_loading_paycenter_tips"));
    }

    public final void postRefresh() {
        postToHandler(new Runnable() {
            @Override
            public final void run() {
                PayCenterDialog.this.refreshData();
            }
        });
    }

    /**
     * Null-checked on the main thread, because the amount dialog exists only after the first
     * showConfirm or showPrompt.
     */
    public final void dismissDialog() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (PayCenterDialog.getContentDialog(PayCenterDialog.this) != null) {
                    PayCenterDialog.getContentDialog(PayCenterDialog.this).dismiss();
                }
            }
        });
    }

    /**
     * refreshData runs before ready is set, so a page that sees ready true knows refreshData has
     * already returned.
     */
    public final synchronized void markReady() {
        refreshData();
        this.ready = true;
    }

    /**
     * Resizes whichever popups are showing, so they follow the new screen orientation.
     */
    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        if (this.contentDialog != null && this.contentDialog.isShowing()) {
            this.contentDialog.applyLayout();
        }
        if (this.closeDialog != null && this.closeDialog.isShowing()) {
            this.closeDialog.applyLayout();
        }
    }

    /**
     * The dialog and its listeners are built on first use and reused afterwards. Ensure logs a
     * close event, finishes the whole flow, then dismisses; cancel only dismisses.
     */
    public final void showCloseConfirm() {
        if (this.closeDialog == null) {
            this.closeDialog = new CloseConfirmDialog.CloseConfirmBuilder(this.activity).onEnsure(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Analytics.getInstance(PayCenterDialog.this.getContext()).onEvent("cashier_close");
                    PayCenterDialog.this.host.finishAll();
                    PayCenterDialog.getCloseDialog(PayCenterDialog.this).dismiss();
                }
            }).onCancel(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PayCenterDialog.getCloseDialog(PayCenterDialog.this).dismiss();
                }
            }).dialog;
        }
        this.closeDialog.show();
    }
}
