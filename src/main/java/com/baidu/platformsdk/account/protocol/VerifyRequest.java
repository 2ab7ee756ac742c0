/*
 * Asks for a code to be sent to a phone in three forms, which differ only in which extra code goes
 * along. All public factories go through one private create that sets action 58 and encryption
 * type 4 and leaves the unused code null. buildBody adds EmailCode or OldPhoneCode only when that
 * field is non-null. parseResult returns true without reading the answer.
 */
package com.baidu.platformsdk.account.protocol;

import android.content.Context;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has the server send a verification code to a phone that is to be bound (action 58, encryption
 * type 4): on its own, with the code sent to the account's email, or (secondary) with the code
 * the old phone received.
 */
public final class VerifyRequest extends BaseRequest<Void> {
    public String accessToken;
    public String phone;
    public String emailCode;
    public String oldPhoneCode;

    public VerifyRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * This is the one place where action and encryption type are set, so the three public
     * factories share them. Called through those factories, at most one of emailCode and
     * oldPhoneCode is non-null.
     */
    private static VerifyRequest create(Context context, String accessToken, String phone, String emailCode, String oldPhoneCode) {
        VerifyRequest request = new VerifyRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 58;
        request.accessToken = accessToken;
        request.phone = phone;
        request.emailCode = emailCode;
        request.oldPhoneCode = oldPhoneCode;
        return request;
    }

    public static VerifyRequest create(Context context, String accessToken, String phone) {
        return create(context, accessToken, phone, null, null);
    }

    public static VerifyRequest create(Context context, String accessToken, String phone, String emailCode) {
        return create(context, accessToken, phone, emailCode, null);
    }

    /**
     * This needs its own name because a create with the same four parameter types would clash with
     * the email overload create(context, accessToken, phone, emailCode).
     */
    public static VerifyRequest createSecondary(Context context, String accessToken, String phone, String oldPhoneCode) {
        return create(context, accessToken, phone, null, oldPhoneCode);
    }

    @Override
    public final String getChannelName() {
        return ClientConfig.gameCallUrl;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("Phone", phone);
        // The null checks keep a key out of the body when its form does not use it. For example,
        // the email form sends only AccessToken, Phone and EmailCode.
        if (emailCode != null) {
            json.put("EmailCode", emailCode);
        }
        if (oldPhoneCode != null) {
            json.put("OldPhoneCode", oldPhoneCode);
        }
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, Void> result, JSONObject content) {
        // Any result code counts as handled, and the answer content is never read.
        return true;
    }
}
