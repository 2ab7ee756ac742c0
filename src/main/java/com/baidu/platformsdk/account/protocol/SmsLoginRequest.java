/*
 * Builds a sign-in request from a login type code and a stored AuthInfo, and on result code 0
 * passes the answer to AccountLoginRequest to sign the account in. create sets action 52 and
 * encryption type 4. buildBody reads uid, account type and token out of authInfo. parseResult
 * turns content into login data with fromLoginAnswer before calling signIn.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a saved account in again: the login type code, its uid and the token of its last sign-in
 * (action 52, encryption type 4). On success the account is signed in with a new access token.
 */
public final class SmsLoginRequest extends BaseRequest<Object> {
    public String code;
    public AuthInfo authInfo;

    public SmsLoginRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * authInfo must be non-null by the time the body is built, because buildBody reads three of
     * its fields without a check.
     */
    public static SmsLoginRequest create(Context context, String code, AuthInfo authInfo) {
        SmsLoginRequest request = new SmsLoginRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 52;
        request.code = code;
        request.authInfo = authInfo;
        return request;
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Uid", authInfo.uid);
        // The code argument goes out under LoginType, next to the uid and token taken from
        // authInfo.
        json.put("LoginType", code);
        json.put("AccountType", authInfo.accountType);
        json.put("LoginToken", authInfo.token);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Object> result, JSONObject content) {
        // A non-zero result code returns true without signing in. Only code 0 builds login data
        // from content and authInfo and returns whatever signIn returns.
        return resultCode != 0 || AccountLoginRequest.signIn(this, protocolContext, result, AccountLoginRequest.fromLoginAnswer(content, authInfo));
    }
}
