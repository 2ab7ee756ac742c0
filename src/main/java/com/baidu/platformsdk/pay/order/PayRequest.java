/*
 * Checks the account's pay password (action 353) by sending the access token and the password
 * under PayPassword. parseResult returns true for every reply and never reads the body, so
 * result.second stays unset and only the result code carries the outcome.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the account's pay password; only the result code matters.
 */
public final class PayRequest extends BaseRequest<Object> {
    public String accessToken;
    public String password;

    public PayRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static PayRequest create(Context context, String accessToken, String password) {
        PayRequest request = new PayRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.action = 353;
        request.setEncryptionType(4);
        request.accessToken = accessToken;
        request.password = password;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", this.accessToken);
        body.put("PayPassword", this.password);
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Object> result, JSONObject body) {
        // The result code is not checked here, and nothing is stored in result.
        return true;
    }

    @Override
    public final String getChannelName() {
        // Falls back to the base class's channel name when no cash call URL is configured.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
