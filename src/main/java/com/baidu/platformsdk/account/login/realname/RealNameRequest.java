/*
 * Asks the server for a user's real-name state and turns the answer into a RealNameResult. create
 * fixes the endpoint, encryption type 4 and action 59, and stores the uid and flag. buildBody
 * sends these with an empty AccessToken, and parseResult checks the answer.
 */
package com.baidu.platformsdk.account.login.realname;

import android.content.Context;

import com.baidu.platformsdk.account.realname.result.RealNameResult;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the real-name state of a user (action 59, encryption type 4): AuthState "0" means the user
 * still has to pass the real-name page (AuthUrl, with AuthToken), "1" that it passed.
 */
public final class RealNameRequest extends BaseRequest<RealNameResult> {
    public String uid;
    public String flag;

    public RealNameRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static RealNameRequest create(Context context, String uid, String flag) {
        RealNameRequest request = new RealNameRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 59;
        request.uid = uid;
        request.flag = flag;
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
        json.put("Uid", uid);
        json.put("Flag", flag);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, RealNameResult> result, JSONObject content) {
        // On a non-zero result code nothing is parsed and true is returned, so result.second stays
        // unset.
        if (resultCode == 0) {
            String state = JsonUtils.getString(content, "AuthState");
            // A successful answer without AuthState counts as a failure: the error text for that
            // key goes into result.first and false is returned.
            if (state == null) {
                result.first = errorMessageForKey("AuthState");
                return false;
            }
            RealNameResult data = RealNameResult.from(content);
            // The result's resultCode holds the AuthState string, such as "0" or "1", not the
            // numeric protocol code.
            data.resultCode = state;
            result.second = data;
        }
        return true;
    }
}
