package com.baidu.platformsdk.pay.channel.bean;

import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;

public final class PasswordVerifyCallback implements ICallback {

    // 渠道
    public final Bean91Channel channel;

    public PasswordVerifyCallback(Bean91Channel bean91Channel) {
        this.channel = bean91Channel;
    }

    @Override
    public final void onCallback(int resultCode, String message, Object data) {
        // Loading is dismissed on every outcome.
        channel.view.hideLoading();
        if (resultCode == 0) {
            // Payment is submitted only after the password is verified.
            channel.submitPayment();
        } else {
            // The dialog is reopened on any failure.
            channel.view.showPasswordDialog();
            // The server's refusal means a wrong password; a network error keeps the typed one.
            if (!NetworkErrors.isNetworkError(resultCode)) {
                TextHelper.showToastRes(channel.view.getAppContext(), "bdp_paycenter_tips_pwd_error");
            } else {
                // 恢复之前输入的密码
                PayPasswordDialog dialog = channel.view.passwordDialog;
                // The typed password is restored only for network errors, and only when it is
                // non-empty.
                if (dialog != null && !TextUtils.isEmpty(dialog.inputPassword)) {
                    EditText passwordInput = dialog.passwordInput;
                    if (passwordInput != null) {
                        passwordInput.setText(dialog.inputPassword);
                    }
                }
                TextHelper.showToastRes(channel.view.getAppContext(), "bdp_paycenter_tip_payment_network_error");
            }
        }
    }
}
