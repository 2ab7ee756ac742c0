package com.baidu.platformsdk.pay.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    @Override
    public final boolean useFixedWidth() {
        return true;
    }

    public CloseConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_layout_dialog_close", "layout"), (ViewGroup) null);
        this.tipView = (TextView) inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_tv_dialog_tip_tip", "id"));
        this.giveUpView = (TextView) inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_tv_dialog_is_give_up_pay", "id"));
        this.ensureButton = inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_btn_dialog_ensure", "id"));
        this.cancelButton = inflate.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_btn_dialog_cancel", "id"));
        String str = this.tipText;
        if (str != null) {
            this.tipView.setText(str);
        }
        String str2 = this.giveUpText;
        if (str2 != null) {
            this.giveUpView.setText(str2);
        }
        View.OnClickListener onClickListener = this.ensureListener;
        if (onClickListener != null) {
            this.ensureButton.setOnClickListener(onClickListener);
        }
        View.OnClickListener onClickListener2 = this.cancelListener;
        if (onClickListener2 != null) {
            this.cancelButton.setOnClickListener(onClickListener2);
        }
        return inflate;
    }

    public final void setEnsureListener(View.OnClickListener onClickListener) {
        this.ensureListener = onClickListener;
        View view = this.ensureButton;
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    public final void setCancelListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
        View view = this.cancelButton;
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }
}
