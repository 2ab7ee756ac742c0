/*
 * Sends action 53 with the given access token and encryption type 4. A successful answer becomes a
 * PhoneBindResult with the phone, whether it is bound, whether verification is needed, and the
 * server's Result text. Other result codes return true with no data, so result.second stays unset.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.account.user.PhoneBindResult;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has the server send a verification code to the account's bound phone (action 53, encryption
 * type 4). The answer carries the bound phone, masked.
 */
public final class QueryRequest extends BaseRequest<PhoneBindResult> {
    public String accessToken;

    public QueryRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static QueryRequest create(Context context, String accessToken) {
        QueryRequest request = new QueryRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 53;
        request.accessToken = accessToken;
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
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, PhoneBindResult> result, JSONObject content) {
        if (resultCode == 0) {
            PhoneBindResult data = new PhoneBindResult();
            data.phone = JsonUtils.getString(content, "Phone");
            // Bound and NeedVerify are true only for the string "1". Anything else, including a
            // missing field, gives false.
            data.bound = "1".equals(JsonUtils.getString(content, "Bound"));
            data.needVerify = "1".equals(JsonUtils.getString(content, "NeedVerify"));
            // The token comes from the request, not from the answer. status.code is 0 here, since
            // only a successful answer reaches this line.
            data.token = accessToken;
            data.status.code = resultCode;
            data.message = JsonUtils.getString(content, "Result");
            result.second = data;
        }
        return true;
    }
}
