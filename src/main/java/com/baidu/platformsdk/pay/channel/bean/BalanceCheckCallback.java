/*
 * Reacts to the amount chosen on the pay panel: it records a tag, settles the amount against the
 * pay parameters, and then either asks for the pay password or submits payment at once. When the
 * earlier balance query reported success, it installs a PasswordInputCallback and shows the
 * password dialog. If the channel has no recovery URL yet, it also fetches one in the background
 * for FindPasswordUrlCallback. BalanceQueryCallback installs this callback only after storing
 * balanceInfo, which the success check reads.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.ConfigCache;
import com.baidu.platformsdk.dispatch.LoginTask;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.utils.Logger;

public final class BalanceCheckCallback implements AmountCallback {

    // 渠道
    public final Bean91Channel channel;

    public BalanceCheckCallback(Bean91Channel bean91Channel) {
        this.channel = bean91Channel;
    }

    @Override
    public final void onAmount(long amount) {
        Logger.flush();
        // The tag is uploaded before any branching, so it is recorded even when nothing else
        // follows.
        TagManager.addTagAndUpload(channel.view.getAppContext(), TagBase.create(39));

        PassportInfo params = channel.payParams;
        // A locked amount overrides the chosen one. Otherwise the chosen amount replaces
        // params.amountCent. payAmount follows in both cases.
        if (params.amountFixed) {
            amount = params.amountCent;
        } else {
            params.amountCent = amount;
        }
        // With amountFixed set and amountCent 600, a chosen 800 is ignored and payAmount becomes
        // 600; without it, both fields become 800.
        params.payAmount = amount;

        // For any other channel name, only the amount bookkeeping above takes effect.
        if ("Bean91".equals(channel.channel.channelName)) {
            if (channel.balanceInfo.success) {
                // Set before showing the dialog so that a confirmed password goes to
                // PasswordInputCallback, which verifies it.
                channel.view.passwordListener = new PasswordInputCallback(channel);
                channel.view.showPasswordDialog();
                // The URL is requested only while findPasswordUrl is empty, so once
                // FindPasswordUrlCallback stores one, later amount choices skip this request.
                if (TextUtils.isEmpty(channel.findPasswordUrl)) {
                    Context context = channel.view.getAppContext();
                    ICallback callback = new FindPasswordUrlCallback(channel);

                    // 获取找回支付密码地址
                    ConfigCache configCache = new ConfigCache();
                    Context applicationContext = context.getApplicationContext();
                    CallbackHelper wrapped = CallbackHelper.wrap(callback);
                    // The config's key for the pay password recovery address
                    String key = "GetPassword_Pay91";
                    if (TextUtils.isEmpty(key)) {
                        throw new IllegalArgumentException(String.format("AccountType %d invalid", Integer.valueOf(2)));
                    }
                    ConfigCache.ConfigFieldTask request = configCache.new ConfigFieldTask(applicationContext, key, wrapped);
                    // Runs on a LoginTask. The result arrives in FindPasswordUrlCallback.
                    new LoginTask(applicationContext, request).start();
                }
            } else {
                // Without a successful balance, payment is sent with no password step.
                channel.submitPayment();
            }
        }
    }
}
