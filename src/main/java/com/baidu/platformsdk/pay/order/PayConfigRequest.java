/*
 * Fetches payment configuration with action 371 and returns the raw reply body. The body sent is
 * whatever the base class builds. parseResult checks no keys and accepts every result code,
 * handing the body over only on code 0.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

public final class PayConfigRequest extends BaseRequest<JSONObject> {
    public PayConfigRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static PayConfigRequest create(Context context) {
        PayConfigRequest request = new PayConfigRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        // Encryption type 0, where the other requests here use 4.
        request.setEncryptionType(0);
        request.action = 371;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        return super.buildBody(protocolContext);
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, JSONObject> result, JSONObject body) {
        // No key validation: the whole body goes to the caller. On a nonzero code, result.second
        // stays unset.
        if (resultCode == 0) {
            result.second = body;
        }

        return true;
    }

    @Override
    public final String getChannelName() {
        // Reads cashCallUrl at call time and falls back to the base name only when it is empty.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
