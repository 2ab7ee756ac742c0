/*
 * A tag whose extra JSON records a boot-relative device time and an on/off state; TagUploadRequest
 * leaves it out of uploads unless the performance setting is on.
 */
package com.baidu.platformsdk.message;

import android.os.SystemClock;

import com.baidu.platformsdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerformanceTag extends TagBase {

    public static PerformanceTag create(int tagId) {
        return new PerformanceTag(tagId);
    }

    public PerformanceTag(int id) {
        super(id);
    }

    /**
     * Replaces any existing extend, including fields set by setStatus; if the JSON fails, the old
     * extend stays and the failure is logged.
     */
    public final TagBase withState(boolean state) {
        long devicestart = SystemClock.elapsedRealtime();
        try {
            JSONObject extendJson = new JSONObject();
            extendJson.put("devicestart", String.valueOf(devicestart));
            extendJson.put("state", (state ? "1" : "0"));

            this.extend = extendJson;
        } catch (JSONException e) {
            Logger.log("BaiduPlatformSDK", "build performance tag fail: " + devicestart + "," + state);
        }
        return this;
    }
}
