/*
 * Asks the server for the float window's URLs after login. create fills in the URL, the protocol
 * context, the encryption type, action 90 and the token and orientation. buildBody turns those
 * into the body. parseResult builds a FloatConfig only on result code 0 and places it in
 * result.second. FloatView.loginInfo and FunctionCodeHandler read that type's pageUrl and url.
 */
package com.baidu.platform.request;

import android.content.Context;

import com.baidu.platform.model.FloatConfig;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the float window's data after login: action 90, encryption type 4, body
 * {AccessToken, Orientation}; the answer's PageUrl and Url become a FloatConfig.
 */
public final class RefreshRequest extends BaseRequest<FloatConfig> {

    public String accessToken;
    /**
     * Sent as the number given, with no mapping or range check here.
     */
    public int orientation;

    public RefreshRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static RefreshRequest create(Context context, String accessToken, int orientation) {
        RefreshRequest request = new RefreshRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 90;
        request.accessToken = accessToken;
        request.orientation = orientation;
        return request;
    }

    @Override
    public JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        // A null token becomes an empty string rather than a missing key.
        json.put("AccessToken", accessToken == null ? "" : accessToken);
        json.put("Orientation", orientation);
        return json;
    }

    @Override
    public boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, FloatConfig> result, JSONObject content) {
        if (resultCode == 0) {
            FloatConfig config = new FloatConfig();
            // A key missing from the answer gives null. FloatView and FunctionCodeHandler test
            // these with TextUtils.isEmpty, so null acts like no page.
            config.pageUrl = content.optString("PageUrl", null);
            config.url = content.optString("Url", null);
            result.first = "ok";
            result.second = config;
        }
        // Returns true for every code. On a non-zero code, result.second is left unset, so callers
        // get no FloatConfig.
        return true;
    }
}
