package com.baidu.platformsdk.account;

import org.json.JSONObject;

/**
 * Told the answer of a single-sign-on service: its account JSON, or a failure.
 */
public interface SsoListener {
    void onSuccess(JSONObject result);

    void onFailure();
}
