/*
 * Fetches password and registration settings with action 23 from gameCallUrl, without encryption,
 * and turns a successful response into a PasswordConfig. The response is accepted only if six
 * required keys all hold non-empty strings. The first empty key supplies the error message.
 */
package com.baidu.platformsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class PasswordConfigRequest extends BaseRequest<PasswordConfig> {
    public PasswordConfigRequest(Context context, String url, ProtocolContext protocol) {
        super(context, url, protocol);
    }

    public static PasswordConfigRequest createRequest(Context context) {
        PasswordConfigRequest request = new PasswordConfigRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(0);
        request.action = 23;
        return request;
    }

    @Override
    public final String getChannelName() {
        // gameCallUrl is read at send time, with the base channel used as a fallback when it is
        // empty.
        if (!TextUtils.isEmpty(ClientConfig.gameCallUrl)) {
            return ClientConfig.gameCallUrl;
        } else {
            return super.getChannelName();
        }
    }

    @Override
    public final boolean parseResult(ProtocolContext protocol, int resultCode,
            Pair<String, PasswordConfig> result, JSONObject jsonObject) {
        super.parseResult(protocol, resultCode, result, jsonObject);
        if (resultCode == 0) {
            // The keys are checked in list order, so reordering them changes which field is
            // reported when several are empty.
            List<String> fields = new ArrayList<String>(6);
            fields.add("GetPassword_UserBaidu");
            fields.add("GetPassword_UserDuoku");
            fields.add("GetPassword_User91");
            fields.add("GetPassword_Pay91");
            fields.add("AnnounceTimeInterval");
            fields.add("BaiduPassportReigster_Url");
            
            // Check if all fields in the list are non-empty.
            Pair<Boolean, String> noneEmptyResult = new Pair<Boolean, String>(Boolean.TRUE, null);
            for (String field : fields) {
                if (TextUtils.isEmpty(JsonUtils.getString(jsonObject, field))) {
                    // The loop stops at the first empty field. If both GetPassword_User91 and
                    // AnnounceTimeInterval are empty, only GetPassword_User91 is reported.
                    noneEmptyResult = new Pair<Boolean, String>(Boolean.FALSE, field);
                    break;
                }
            }
            // The reference comparison holds because the pair's first value is always one of the
            // constants Boolean.TRUE or Boolean.FALSE assigned above.
            if (noneEmptyResult.first == Boolean.FALSE) {
                result.first = errorMessageForField(noneEmptyResult.second);
                return false;
            }
			
            result.second = new PasswordConfig(jsonObject);
            return true;
        }
        // Non-zero result codes pass through as true, and result.second is not set here.
        return true;
    }
}
