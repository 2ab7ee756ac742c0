/*
 * Listener that BalanceCheckCallback installs for the password dialog. onFindPassword opens the
 * stored recovery URL in a WebActivity. onPasswordConfirm dismisses the dialog, shows loading and
 * sends the password for checking, with the reply going to PasswordVerifyCallback. Without a valid
 * logged-in user, no request is sent: loading is hidden, the dialog is reopened and a toast is
 * shown.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.app.Activity;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.PayRequest;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class PasswordInputCallback implements PasswordListener {

    // 渠道
    public final Bean91Channel channel;

    public PasswordInputCallback(Bean91Channel bean91Channel) {
        this.channel = bean91Channel;
    }

    @Override
    public final void onFindPassword() {
        // Passes findPasswordUrl as it stands; it is null until FindPasswordUrlCallback has stored
        // a value.
        WebActivity.show(channel.view.host.activity, ResourceUtils.getString(channel.view.getAppContext(), "bdp_account_login_find_pass"), channel.findPasswordUrl);
    }

    @Override
    public final void onPasswordConfirm(String pwd) {
        PayPasswordDialog dialog = channel.view.passwordDialog;
        if (dialog != null) {
            // The dialog is dismissed before the request; PasswordVerifyCallback, or the branch
            // below, reopens it when the password has to be entered again.
            dialog.dismiss();
        }

        channel.view.showLoadingTip();
        Activity activity = channel.host.activity;
        ICallback callback = new PasswordVerifyCallback(channel);

        boolean sent = false;
        UserInfo userInfo = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (userInfo != null && !userInfo.invalid) {
            PayRequest request = PayRequest.create(activity, AccountSession.Holder.INSTANCE.getAccessToken(), pwd);
            RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
            sent = true;
        }
        if (!sent) {
            channel.view.hideLoading();
            channel.view.showPasswordDialog();
            TextHelper.showToastRes(channel.view.getAppContext(), "bdp_paycenter_tips_request_fali");
        }
    }
}
