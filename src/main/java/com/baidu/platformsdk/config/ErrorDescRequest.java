/*
 * Builds the request with action 14 that fetches the error description list, sends it without
 * encryption and takes the "ErrorDescList" object out of a successful response.
 * ErrorDescHelper.UpdateTask sends it and saves the object that lands in the result pair's second
 * slot.
 */
package com.baidu.platformsdk.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class ErrorDescRequest extends BaseRequest<JSONObject> {

    public ErrorDescRequest(Context context, String str, ProtocolContext protocolContext) {
        super(context, str, protocolContext);
    }

    public static ErrorDescRequest createRequest(Context context) {
        ErrorDescRequest request = new ErrorDescRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(0);
        request.action = 14;
        return request;
    }

    @Override
    public final String getChannelName() {
        // The URL is read again at this point, so a change through setGameCallUrl after the
        // request was created still applies. An empty value falls back to the base channel.
        if (!TextUtils.isEmpty(ClientConfig.gameCallUrl)) {
            return ClientConfig.gameCallUrl;
        } else {
            return super.getChannelName();
        }
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, JSONObject> pair, JSONObject json) {
        super.parseResult(protocolContext, resultCode, pair, json);
        // Only a zero result code is checked here; any other code returns true with whatever the
        // base parse set.
        if (resultCode == 0) {
            JSONObject errorDescList = json.optJSONObject("ErrorDescList");
            // A success response that lacks the list object becomes a failure whose message names
            // the missing key.
            if (errorDescList == null) {
                pair.first = errorMessageForKey("ErrorDescList");
                return false;
            }
			pair.first = "ok";
            pair.second = errorDescList;
        }
        return true;
    }
}
