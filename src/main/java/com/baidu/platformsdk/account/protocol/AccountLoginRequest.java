/*
 * Turns a passport session into an SDK login, and holds the login-answer parsing that
 * AuthLoginRequest and RefreshRequest reuse. create sets action 50 and the three passport values,
 * and buildBody sends them. On result code 0, parseResult builds an AuthInfo for a passport login,
 * reads the user with fromLoginAnswer and hands it to signIn. signIn starts keep-alive for the
 * user and stores it as the result. Non-zero codes return true without a user.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges a passport session (account name, BDUSS, passport uid) for the SDK's user and access
 * token (action 50, encryption type 4). On success the user is signed in.
 */
public final class AccountLoginRequest extends BaseRequest<Object> {
    public String userName;
    public String bduss;
    public String uid;

    public AccountLoginRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static AccountLoginRequest create(Context context, String userName, String bduss, String uid) {
        AccountLoginRequest request = new AccountLoginRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 50;
        request.userName = userName;
        request.bduss = bduss;
        request.uid = uid;
        return request;
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("UserName", userName);
        json.put("BDUSS", bduss);
        json.put("Uid", uid);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Object> result, JSONObject content) {
        if (resultCode == 0) {
            AuthInfo authInfo = new AuthInfo();
            // Passport logins are marked login type 1 and account type "1", with the passport uid
            // used as both uid and oauthId.
            authInfo.loginType = 1;
            authInfo.accountType = "1";
            authInfo.uid = uid;
            authInfo.oauthId = uid;
            UserInfo user = fromLoginAnswer(content, authInfo);
            if (user != null) {
                // fromLoginAnswer leaves bduss unset, so the value sent in the request is copied
                // onto the user.
                user.bduss = bduss;
            }
            return signIn(this, protocolContext, result, user);
        }
        return true;
    }

    /**
     * Signs user in and makes it the request's result; false, with the error text, when the login
     * answer gave no user.
     */
    static boolean signIn(BaseRequest<Object> request, ProtocolContext protocolContext, Pair<String, Object> result, UserInfo user) {
        // A null user means the answer lacked a non-empty Uid or AccessToken. Either way the error
        // is reported under the AccessToken key.
        if (user == null) {
            result.first = request.errorMessageForKey("AccessToken");
            return false;
        }
        // Keep-alive is started with the user before the user becomes the result.
        protocolContext.startKeepAlive(request.context, user);
        result.second = user;
        return true;
    }

    /**
     * Builds the user from a login answer (Uid, UserName, DisplayName, AccessToken, Guest,
     * AccountType, PhoneBound, AuthStatus, AccountState). Null when the answer has no user id or
     * token.
     */
    public static UserInfo fromLoginAnswer(JSONObject content, AuthInfo authInfo) {
        String userId = JsonUtils.getString(content, "Uid");
        String accessToken = JsonUtils.getString(content, "AccessToken");
        // Empty counts as missing: an empty Uid or an empty AccessToken gives null, and authInfo
        // is left untouched.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.userId = userId;
        // shortId keeps the first 8 characters of the user id; for example, "1234567890" gives
        // "12345678". Ids of 8 characters or fewer are kept whole.
        user.shortId = userId.length() > 8 ? userId.substring(0, 8) : userId;
        user.username = JsonUtils.getString(content, "UserName");
        user.name = JsonUtils.getString(content, "DisplayName");
        user.alias = user.username;
        user.accessToken = accessToken;
        // Guest and PhoneBound are true only for the exact string "1". A guest's own user id
        // doubles as its guestId.
        user.guest = "1".equals(JsonUtils.getString(content, "Guest"));
        if (user.guest) {
            user.guestId = userId;
        }
        user.phoneBound = "1".equals(JsonUtils.getString(content, "PhoneBound"));
        Number number = JsonUtils.getNumber(content, "AuthStatus");
        // Missing numbers default to 0 for AuthStatus, AccountType and AccountState. AccountState
        // goes into authInfo.code, not onto the user.
        user.authStatus = number == null ? 0 : number.intValue();
        number = JsonUtils.getNumber(content, "AccountType");
        user.accountInfo.type = number == null ? 0 : number.intValue();
        number = JsonUtils.getNumber(content, "AccountState");
        authInfo.code = number == null ? 0 : number.intValue();
        // The passed authInfo is filled in place and attached, so the caller's object and the user
        // share it. Its token becomes this access token, which AuthLoginRequest later sends as
        // LoginToken.
        authInfo.token = accessToken;
        user.authInfo = authInfo;
        return user;
    }
}
