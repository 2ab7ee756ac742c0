/*
 * Builds the request that sends a batch of tags to the user action URL: action 40 with encryption
 * type 0, a body with a version and a TAGLIST ordered by time, and result handling that marks
 * success or, for code 40100, clears the user id and invalidates the login.
 */
package com.baidu.platformsdk.message;

import android.content.Context;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagUploadRequest extends BaseRequest<Void> {
    public static TagUploadRequest create(Context context, List<TagBase> tags) {
        TagUploadRequest request = new TagUploadRequest(context);
        request.action = 40;
        request.setEncryptionType(0);
        request.tags = tags;
        return request;
    }

    public TagUploadRequest(Context context) {
        super(context, ClientConfig.userActionUrl, ProtocolContext.getInstance());
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        // Sorts the caller's list in place by startTime; tags must already be set, as create does,
        // before the body is built.
        Collections.sort(tags);
        JSONObject body = new JSONObject();
        body.put("VER", "1.0.0");
        JSONArray tagList = new JSONArray();
        // One formatter per body, with the device's default time zone, shared by every tag's TIME.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        boolean enablePerformanceLog = SdkSettings.SettingsHolder.instance.perfEnabled;
        for (TagBase tag : tags) {
            boolean isPerformanceTag = tag instanceof PerformanceTag;
            // PerformanceTags are left out unless perfEnabled is set; every other tag is always
            // included.
            if (!(isPerformanceTag && !enablePerformanceLog)) {
                tagList.put(tag.toJson(sdf));
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("tag in request. PerformanceTag: ")
                    .append(isPerformanceTag).append(", ")
                    .append("id: ").append(tag.id).append(", ")
                    .append("time: ")
                    .append(sdf.format(new Date(tag.timestamp))).append(", ")
                    .append("extend: ").append(tag.extend == null ? "null" : tag.extend.toString());
            Logger.debug();
        }
        body.put("TAGLIST", tagList);
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode,
                                     Pair<String, Void> result, JSONObject json) {
        super.parseResult(protocolContext, resultCode, result, json);

        // Every result code returns true; only 0 sets result.first, and 40100 also logs the
        // account out.
        if (resultCode == 0) {
            result.first = "ok";
        } else if (resultCode == 40100) {
            ClientConfig.userId = null;
            AccountSession.Holder.INSTANCE.invalidateLogin(this.context);
        }
        return true;
    }

    public List<TagBase> tags;
}
