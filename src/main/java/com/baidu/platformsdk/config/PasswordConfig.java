package com.baidu.platformsdk.config;

import org.json.JSONObject;

/**
 * The password/registration page settings answered by PasswordConfigRequest (action 23).
 */
public final class PasswordConfig {
    public JSONObject json;

    public PasswordConfig(JSONObject json) {
        this.json = json;
    }
}
