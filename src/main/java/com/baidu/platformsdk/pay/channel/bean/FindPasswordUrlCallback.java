/*
 * Receives the pay-password recovery URL requested in BalanceCheckCallback. On success it stores
 * the URL on the channel, and if the password dialog already exists, it flags and shows the
 * dialog's find-password link. Failures are ignored, so findPasswordUrl stays empty and the next
 * amount choice requests it again.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.utils.Logger;

public final class FindPasswordUrlCallback implements ICallback {

    // 渠道
    public final Bean91Channel channel;

    public FindPasswordUrlCallback(Bean91Channel bean91Channel) {
        this.channel = bean91Channel;
    }

    @Override
    public final void onCallback(int resultCode, String message, Object data) {
        String url = (String) data;
        Logger.flush();

        if (resultCode == 0) {
            channel.findPasswordUrl = url;
            PayPasswordDialog dialog = channel.view.passwordDialog;
            if (dialog != null) {
                // 显示找回密码入口
                dialog.showFindPwd = true;
                TextView findPasswordView = dialog.findPwdView;
                if (findPasswordView != null) {
                    findPasswordView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
