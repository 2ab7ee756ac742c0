/*
 * Fixed-width confirm dialog, with an ensure button and a cancel button, shown when the user tries
 * to close the pay center. Click listeners may be set before or after the view exists. The setters
 * store them and also attach them if the buttons are already inflated, and createView attaches
 * whatever was stored. CloseConfirmBuilder creates the dialog and chains the two setters; callers
 * take the result from its dialog field.
 */
package com.baidu.platformsdk.pay.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

public final class CloseConfirmDialog extends AdaptiveDialog {
    public View cancelButton;
    public View.OnClickListener cancelListener;
    public View ensureButton;
    public View.OnClickListener ensureListener;
    public String giveUpText;
    public TextView giveUpView;
    public String tipText;
    public TextView tipView;

    /**
     * Holds the dialog being configured; each chained call changes this same instance and returns
     * the builder.
     */
    public static final class CloseConfirmBuilder {
        public CloseConfirmDialog dialog;

        public CloseConfirmBuilder(Context context) {
            this.dialog = new CloseConfirmDialog(context);
        }

        public final CloseConfirmBuilder onEnsure(View.OnClickListener onClickListener) {
            this.dialog.setEnsureListener(onClickListener);
            return this;
        }

        public final CloseConfirmBuilder onCancel(View.OnClickListener onClickListener) {
            this.dialog.setCancelListener(onClickListener);
            return this;
        }
    }

    /**
     * Always true, so AdaptiveDialog makes this window 278 dp wide.
     */
    @Override
    public final boolean useFixedWidth() {
        return true;
    }

    public CloseConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Runs from onCreate, so texts and listeners set earlier are applied here. A null text keeps
     * the layout's own text, and a null listener leaves the button without one.
     */
    @Override
    public final View createView(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_layout_dialog_close", "layout"), null);
        this.tipView = (TextView) inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_tv_dialog_tip_tip", "id"));
        this.giveUpView = (TextView) inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_tv_dialog_is_give_up_pay", "id"));
        this.ensureButton = inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_btn_dialog_ensure", "id"));
        this.cancelButton = inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_btn_dialog_cancel", "id"));
        if (this.tipText != null) {
            this.tipView.setText(this.tipText);
        }
        if (this.giveUpText != null) {
            this.giveUpView.setText(this.giveUpText);
        }
        if (this.ensureListener != null) {
            this.ensureButton.setOnClickListener(this.ensureListener);
        }
        if (this.cancelListener != null) {
            this.cancelButton.setOnClickListener(this.cancelListener);
        }
        return inflate;
    }

    /**
     * Before the view is inflated only the field is updated; after that the button is updated too,
     * so a later call replaces the earlier listener.
     */
    public final void setEnsureListener(View.OnClickListener onClickListener) {
        this.ensureListener = onClickListener;
        View view = this.ensureButton;
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Same store-then-attach rule as setEnsureListener, applied to the cancel button.
     */
    public final void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
        View view = this.cancelButton;
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }
}
