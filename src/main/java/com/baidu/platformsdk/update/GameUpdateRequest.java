/*
 * Builds the game update check and reads its answer. create fills in the game call URL, the shared
 * ProtocolContext, the encryption type and the action. buildBody supplies the JSON that describes
 * the installed game. parseResult copies the answer's fields into a GameUpdateModel that is stored
 * in the result pair.
 */
package com.baidu.platformsdk.update;

import android.content.Context;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game update check: action 91, encryption type 4, body {PackageName, VersionCode,
 * VersionName}; the answer's VersionName, Description, DownloadUrl and ForceUpdate become a
 * GameUpdateModel.
 */
public final class GameUpdateRequest extends BaseRequest<GameUpdateModel> {

    public GameUpdateRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static GameUpdateRequest create(Context context) {
        GameUpdateRequest request = new GameUpdateRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 91;
        return request;
    }

    @Override
    public JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PackageName", context.getPackageName());
        // AppInfo gives 0 and "" when the package info cannot be read, so the request is still
        // sent with those values.
        json.put("VersionCode", AppInfo.getVersionCode(context));
        json.put("VersionName", AppInfo.getVersionName(context));
        return json;
    }

    @Override
    public boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, GameUpdateModel> result, JSONObject content) {
        // Only result code 0 fills the pair; any other code leaves result untouched, while the
        // method returns true in both cases.
        if (resultCode == 0) {
            GameUpdateModel model = new GameUpdateModel();
            model.versionName = content.optString("VersionName", null);
            model.description = content.optString("Description", null);
            // With a null fallback a missing key stays null rather than "", so an answer without
            // DownloadUrl makes hasUpdate return false.
            model.downloadUrl = content.optString("DownloadUrl", null);
            model.forceUpdate = content.optBoolean("ForceUpdate", false);
            result.first = "ok";
            result.second = model;
        }
        return true;
    }
}
