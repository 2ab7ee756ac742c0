/*
 * Sends a phone binding with its verification code under action 55. On success it marks the
 * signed-in user as having a bound phone. The three create forms share the base one: one adds an
 * email code, another an old phone with its code, and buildBody adds those fields only when set.
 * parseResult changes the current user from AccountSession and passes it to
 * ProtocolContext.updateLoginUser.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone to the account with the code that phone received (action 55, encryption type 4):
 * on its own, with the email code, or in place of an old phone (old phone and its code). On
 * success the signed-in user counts as having a bound phone.
 */
public final class SendRequest extends BaseRequest<Void> {
    public String accessToken;
    public String phone;
    public String verifyCode;
    public String emailCode;
    public String oldPhone;
    public String oldPhoneCode;

    public SendRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static SendRequest create(Context context, String accessToken, String phone, String verifyCode) {
        SendRequest request = new SendRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 55;
        request.accessToken = accessToken;
        request.phone = phone;
        request.verifyCode = verifyCode;
        return request;
    }

    public static SendRequest create(Context context, String accessToken, String phone, String verifyCode, String emailCode) {
        // Each longer form builds on the four-argument create, so action, encryption type and
        // endpoint are set in one place.
        SendRequest request = create(context, accessToken, phone, verifyCode);
        request.emailCode = emailCode;
        return request;
    }

    public static SendRequest create(Context context, String accessToken, String phone, String verifyCode, String oldPhone, String oldPhoneCode) {
        SendRequest request = create(context, accessToken, phone, verifyCode);
        request.oldPhone = oldPhone;
        request.oldPhoneCode = oldPhoneCode;
        return request;
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("Phone", phone);
        json.put("VerifyCode", verifyCode);
        // A null emailCode leaves EmailCode out of the body; an empty string would still be sent.
        if (emailCode != null) {
            json.put("EmailCode", emailCode);
        }
        // The old-phone pair depends on oldPhoneCode alone: with a null code, OldPhone is not sent
        // even when it is set, and with a code, OldPhone is sent even when it is null.
        if (oldPhoneCode != null) {
            json.put("OldPhone", oldPhone);
            json.put("OldPhoneCode", oldPhoneCode);
        }
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Void> result, JSONObject content) {
        if (resultCode == 0) {
            // Only the current user from AccountSession is changed. With no signed-in user, a
            // successful answer updates nothing.
            UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
            if (user != null) {
                user.phoneBound = true;
                protocolContext.updateLoginUser(this.context, user);
            }
        }
        return true;
    }
}
