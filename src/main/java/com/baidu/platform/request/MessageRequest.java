/*
 * One user-data upload. create fills in the URL, the protocol context, the encryption type, the
 * action and the two fields. buildBody turns the fields into the request body, and parseResult
 * reads the server's result code. No data comes back, so the result's second value stays
 * untouched.
 */
package com.baidu.platform.request;

import android.content.Context;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the game's user data (BDGameSDK.reportUserData): action 41, encryption type 4, body
 * {AccessToken, Message}.
 */
public final class MessageRequest extends BaseRequest<Void> {

    public String accessToken;
    public String message;

    public MessageRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * Always targets ClientConfig.gameCallUrl with the shared ProtocolContext.
     */
    public static MessageRequest create(Context context, String accessToken, String message) {
        MessageRequest request = new MessageRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 41;
        request.accessToken = accessToken;
        request.message = message;
        return request;
    }

    @Override
    public JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        // A null token is sent as an empty string, so the key is always present.
        json.put("AccessToken", accessToken == null ? "" : accessToken);
        // org.json drops a key whose value is null, so a null message leaves Message out of the
        // body.
        json.put("Message", message);
        return json;
    }

    @Override
    public boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Void> result, JSONObject content) {
        // Only code 0 sets "ok"; any other code leaves result.first as it was. Both paths return
        // true.
        if (resultCode == 0) {
            result.first = "ok";
        }
        return true;
    }
}
