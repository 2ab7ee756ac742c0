/*
 * Checks with the server whether the current login is still valid, and invalidates it in
 * AccountSession when it is not. create sets action 2 with encryption type 4. buildBody sends an
 * AccessToken field set to an empty string, and parseResult reads LoginState from a successful
 * answer.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the server still knows the signed-in user's access token (action 2, encryption
 * type 4; the token is filled in from the signed-in user). LoginState 0 for a signed-in user
 * marks the login invalid.
 */
public final class CheckLoginRequest extends BaseRequest<Void> {

    public CheckLoginRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static CheckLoginRequest create(Context context) {
        CheckLoginRequest request = new CheckLoginRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 2;
        return request;
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", "");
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Void> result, JSONObject content) {
        if (resultCode == 0) {
            Number state = JsonUtils.getNumber(content, "LoginState");
            // Only LoginState 0 while a token is held triggers invalidation. A missing LoginState,
            // any other value, or no token leaves the session as it is.
            if (state != null && state.intValue() == 0 && AccountSession.Holder.INSTANCE.getAccessToken() != null) {
                AccountSession.Holder.INSTANCE.invalidateLogin(this.context);
            }
            // Every successful answer, invalidating or not, sets result.first to "ok". Non-zero
            // codes return true and leave result unchanged.
            result.first = "ok";
        }
        return true;
    }
}
