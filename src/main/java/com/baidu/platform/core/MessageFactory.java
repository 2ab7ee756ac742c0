package com.baidu.platform.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON messages the platform hands to its SdkListeners.
 */
public final class MessageFactory {

    /** State code of a successful login refresh (float window data loaded). */
    public static final int STATE_REFRESH_SUCCESS = 1021;

    private MessageFactory() {
    }

    public static String createRefreshResult() {
        return create(STATE_REFRESH_SUCCESS);
    }

    /** {"init_state": state}; 1 = initialised. */
    public static String createInitResult(int state) {
        return message("init_state", state);
    }

    /** {"state_code": code}. */
    public static String create(int code) {
        return message("state_code", code);
    }

    private static String message(String key, int value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
