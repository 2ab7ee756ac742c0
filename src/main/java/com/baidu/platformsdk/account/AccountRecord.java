/*
 * One entry of the device account list: toJson and fromJson convert it to and from the JSON that
 * AccountStore keeps in preferences.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.account.model.AuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account that signed in on this device: how it signed in, its name and when.
 */
public final class AccountRecord {
    public AuthInfo authInfo;
    public String name;
    public long time;

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("authInfo", authInfo.toJson());
        json.put("name", name);
        json.put("time", time);
        return json;
    }

    /**
     * Missing fields read as defaults: name null and time 0; AccountStore.load drops a record
     * whose authInfo comes back null.
     */
    public static AccountRecord fromJson(JSONObject json) {
        AccountRecord record = new AccountRecord();
        record.authInfo = AuthInfo.fromJson(json.optJSONObject("authInfo"));
        record.name = json.optString("name", null);
        record.time = json.optLong("time");
        return record;
    }
}
