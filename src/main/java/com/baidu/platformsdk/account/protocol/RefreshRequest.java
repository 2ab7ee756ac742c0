/*
 * Signs a guest in through the server. create sets action 54 and, when the user saved by
 * UserInfo.load is a guest, takes its guestId. buildBody sends that id or an empty string. On
 * result code 0, parseResult reads the answer with AccountLoginRequest.fromLoginAnswer and signs
 * the user in through AccountLoginRequest.signIn.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online guest sign-in (action 54, encryption type 4): the server signs in this device's guest,
 * the one saved here when there is one, else a new guest.
 */
public final class RefreshRequest extends BaseRequest<Object> {
    public String guestId;

    public RefreshRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static RefreshRequest create(Context context) {
        RefreshRequest request = new RefreshRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 54;
        UserInfo saved = UserInfo.load(context);
        // A saved non-guest user, or no saved user, leaves guestId null, and buildBody then sends
        // an empty GuestId.
        if (saved != null && saved.guest) {
            request.guestId = saved.guestId;
        }
        return request;
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("GuestId", guestId == null ? "" : guestId);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Object> result, JSONObject content) {
        if (resultCode == 0) {
            AuthInfo authInfo = new AuthInfo();
            // Guest logins get login type 0 and account type "0". The uid is known only after
            // parsing, so it is taken from the answer's user id.
            authInfo.loginType = 0;
            authInfo.accountType = "0";
            UserInfo user = AccountLoginRequest.fromLoginAnswer(content, authInfo);
            if (user != null) {
                authInfo.uid = user.userId;
            }
            // With no user, signIn returns false with the AccessToken error text, and authInfo.uid
            // stays null.
            return AccountLoginRequest.signIn(this, protocolContext, result, user);
        }
        return true;
    }
}
