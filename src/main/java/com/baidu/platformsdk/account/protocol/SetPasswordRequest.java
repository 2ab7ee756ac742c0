/*
 * Sends a password change under action 56 with encryption type 4: the access token, the old
 * password, and the new one together with its repetition. parseResult returns true for any result
 * code and fills nothing, so the result carries no data of its own.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account's password: old password, new password and its repetition (action 56,
 * encryption type 4).
 */
public final class SetPasswordRequest extends BaseRequest<Object> {
    public String accessToken;
    public String oldPassword;
    public String newPassword;
    public String confirmPassword;

    public SetPasswordRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static SetPasswordRequest create(Context context, String accessToken, String oldPassword, String newPassword, String confirmPassword) {
        SetPasswordRequest request = new SetPasswordRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 56;
        request.accessToken = accessToken;
        request.oldPassword = oldPassword;
        request.newPassword = newPassword;
        request.confirmPassword = confirmPassword;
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
        json.put("OldPassword", oldPassword);
        json.put("NewPassword", newPassword);
        // The repetition is sent as given; nothing here compares it with the new password.
        json.put("ConfirmPassword", confirmPassword);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Object> result, JSONObject content) {
        // No field of the answer is read, and result is not touched, whatever the code.
        return true;
    }
}
