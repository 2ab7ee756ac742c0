/*
 * Requests payment-channel information for the platform type resolved by protocolContext, using
 * action 300. A success reply is accepted only when PaymentChannel is non-empty, and the whole
 * body is then handed to the caller. A nonzero result code counts as parsed with no data.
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
import com.baidu.platformsdk.utils.JsonUtils;

/**
 * 按账户偏好类型请求支付渠道信息
 */
public final class PayPreferRequest extends BaseRequest<JSONObject> {
    public PayPreferRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static PayPreferRequest create(Context context) {
        PayPreferRequest request = new PayPreferRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.action = 300;
        request.setEncryptionType(4);
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = new JSONObject();
        // The resolved platform type is sent as a string.
        body.put("AccountPreferType", String.valueOf(protocolContext.resolvePlatformType()));
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, JSONObject> result, JSONObject body) {
        if (resultCode == 0) {
            String paymentChannel;
            // PaymentChannel is only checked for presence; callers read it from the returned body.
            if (!TextUtils.isEmpty(paymentChannel = JsonUtils.getString(body, "PaymentChannel"))) {
                result.second = body;
                return true;
            } else {
                result.first = this.errorMessageForKey("PaymentChannel");
                return false;
            }
        } else {
            // A nonzero code leaves result.second unset and is not reported as a parse error.
            return true;
        }
    }

    @Override
    public final String getChannelName() {
        // Reads cashCallUrl at call time and falls back to the base name only when it is empty.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
