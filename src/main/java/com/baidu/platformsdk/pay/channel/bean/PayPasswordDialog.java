/*
 * Asks for the payment password and reports it to a PasswordListener. createView inflates the
 * layout and sends clicks from the close, cancel, confirm and find-password views to the single
 * onClick, which ClickUtils.canClick throttles. Confirm passes a trimmed, non-empty password to
 * the listener; close and cancel dismiss the dialog. setAmountHint works both before and after the
 * view exists, and dismiss saves the typed text in inputPassword and then clears the field.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.pay.dialog.AdaptiveDialog;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ClickUtils;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class PayPasswordDialog extends AdaptiveDialog {
    /**
     * Holds the field's text as captured at the last dismiss.
     */
    public String inputPassword;
    /**
     * Read only in createView, so it must be set before the view is built to take effect.
     */
    public boolean showFindPwd = false;
    public String amountText;
    public PasswordListener listener;
    public ImageView closeButton;
    public Button cancelButton;
    public Button confirmButton;
    public TextView findPwdView;
    public EditText passwordInput;

    public PayPasswordDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_layout_dialog_verify_paypwd", "layout"), null);
        this.closeButton = (ImageView) contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_dialog_iv_close", "id"));
        this.cancelButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_btn_dialog_cancel", "id"));
        this.confirmButton = (Button) contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_btn_dialog_pay", "id"));
        this.findPwdView = (TextView) contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_find_pwd", "id"));
        // underline the "find password" link
        this.findPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE hides the link but keeps its space in the layout.
        this.findPwdView.setVisibility(this.showFindPwd ? View.VISIBLE : View.INVISIBLE);
        this.passwordInput = (EditText) contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_paycenter_input", "id"));
        // amountText comes from setAmountHint, so if no hint was set before the view is built,
        // String.format fills the template with "null".
        this.passwordInput.setHint(String.format(ResourceUtils.getString(this.context, "bdp_paycenter_hint_input_pay_pwd"), this.amountText));
        this.passwordInput.setHintTextColor(ResourceUtils.getColor(getContext(), "bdp_color_text_hint"));
        this.closeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.findPwdView.setOnClickListener(this);
        this.closeButton.setVisibility(View.VISIBLE);
        return contentView;
    }

    /**
     * Stores the text for createView and, if the view already exists, updates the hint at once.
     */
    public final void setAmountHint(String amount) {
        this.amountText = amount;
        if (this.passwordInput != null) {
            this.passwordInput.setHint(String.format(ResourceUtils.getString(this.context, "bdp_paycenter_hint_input_pay_pwd"), this.amountText));
            this.passwordInput.setHintTextColor(ResourceUtils.getColor(this.context, "bdp_color_text_hint"));
        }
    }

    @Override
    public final boolean useFixedWidth() {
        return false;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Reads passwordInput after the superclass dismisses, so createView must have run before
        // dismiss is called.
        this.inputPassword = this.passwordInput.getText().toString();
        this.passwordInput.setText("");
    }

    @Override
    public final void onClick(View v) {
        // Rapid repeated clicks are dropped before any branch runs.
        if (!ClickUtils.canClick()) {
            return;
        }
        if (v == this.closeButton || v == this.cancelButton) {
            dismiss();
            if (this.passwordInput != null) {
                this.passwordInput.setText("");
            }
        } else if (v == this.confirmButton) {
            String password = this.passwordInput.getText().toString().trim();
            boolean isOk = false;
            // A password made only of spaces trims to empty, gets the empty-password toast, and is
            // not passed to the listener.
            if (!"".equals(password)) {
                isOk = true;
            } else {
                TextHelper.showToastRes(this.context, "bdp_paycenter_tips_input_verify_pwd_null");
            }
            // Without a listener, a valid password is read and then discarded.
            if (isOk && this.listener != null) {
                this.listener.onPasswordConfirm(password);
            }
        } else if (v == this.findPwdView && this.listener != null) {
            this.listener.onFindPassword();
        }
    }
}
