/*
 * Sends an access token and the code received on the old phone to the game call URL. create sets
 * the action and encryption type, buildBody turns the two fields into the JSON body, and
 * parseResult returns true for every result code without touching result.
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
 * Checks the code sent to the account's bound (old) phone before the phone is changed (action 57,
 * encryption type 4).
 */
public final class SetPhoneRequest extends BaseRequest<Void> {
    public String accessToken;
    public String verifyCode;

    public SetPhoneRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * Use this factory rather than the constructor: only it sets encryption type 4 and action 57,
     * which the constructor does not set.
     */
    public static SetPhoneRequest create(Context context, String accessToken, String verifyCode) {
        SetPhoneRequest request = new SetPhoneRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 57;
        request.accessToken = accessToken;
        request.verifyCode = verifyCode;
        return request;
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null token or code is left out of
        // the body instead of being sent as JSON null.
        json.put("AccessToken", accessToken);
        json.put("VerifyCode", verifyCode);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Void> result, JSONObject content) {
        // Any result code counts as handled, and no field of content is read.
        return true;
    }
}
