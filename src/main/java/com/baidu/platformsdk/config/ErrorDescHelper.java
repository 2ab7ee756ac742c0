/*
 * Maps numeric result codes to readable error messages and keeps the downloaded message list
 * current. UpdateTask compares a version from the caller with the one stored under "cev" in the
 * "bdp_pref" preferences. When they differ, it sends an ErrorDescRequest, writes the returned list
 * to the "bdp_error" JSON file and stores the version only after that write succeeds. getErrorDesc
 * tries the downloaded file first, then the bundled raw resource, then a generic network-error
 * string.
 */
package com.baidu.platformsdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.JsonFileHelper;
import com.baidu.platformsdk.resource.ResourceUtil;

import org.json.JSONObject;

public final class ErrorDescHelper extends JsonFileHelper {
    // Downloads the error description list when the saved version differs
    public final class UpdateTask implements Runnable {
        public String version;
        public Context context;

        public UpdateTask(Context context, String str) {
            this.version = str;
            this.context = context;
        }

        @Override
        public final void run() {
            // The saved version is parsed as an int and turned back into a string, so a caller
            // version such as "05" never matches a stored 5 and always triggers a download. A
            // missing or unreadable stored value counts as 0.
            if (this.version.equals(String.valueOf(getSavedVersion(this.context)))) {
                return;
            }
            ErrorDescRequest createRequest = ErrorDescRequest.createRequest(this.context);
            RequestManager.getInstance().send(createRequest, new ICallback() {
                @Override
                public final void onCallback(int resultCode, String resultDesc, Object resultData) {
                    JSONObject errorDescs = (JSONObject) resultData;
                    // The version is saved only after the list was written, so a failed request or
                    // failed write leaves the old version in place and the next check downloads
                    // again.
                    if (resultCode == 0 && errorDescs != null && saveErrorDescs(context, errorDescs)) {
                        saveVersion(context, version);
                    }
                }
            });
        }
    }

    /**
     * Hands the task to execute from the base class and returns without waiting for the request or
     * its result.
     */
    public final void checkVersionAsync(Context context, String str) {
        execute(new UpdateTask(context, str));
    }

    /**
     * Never returns null. For example, for code 1001 with no "1001" key but a "Default" entry in
     * the downloaded file, that Default text is returned with 1001 and the raw resource is never
     * read.
     */
    public static Pair<Integer, String> getErrorDesc(Context context, int i) {
        Pair<Integer, String> pair = null;
        JSONObject loadErrorDescs = loadErrorDescs(context);
        if (loadErrorDescs != null) {
            String descForCode = getDescForCode(loadErrorDescs, i);
            if (!TextUtils.isEmpty(descForCode)) {
                pair = new Pair<Integer, String>(Integer.valueOf(i), descForCode);
            }
        }
        if (pair != null) {
            return pair;
        }
		
        JSONObject parseJsonStream = parseJsonStream(context.getResources().openRawResource(ResourceUtil.getResourceId(context, "bdp_error", "raw")));
        if (parseJsonStream != null) {
            String descForCode2 = getDescForCode(parseJsonStream, i);
            if (!TextUtils.isEmpty(descForCode2)) {
                pair = new Pair<Integer, String>(Integer.valueOf(i), descForCode2);
            }
        }
        if (pair != null) {
            return pair;
        }
		
        return new Pair<Integer, String>(Integer.valueOf(i), context.getString(ResourceUtil.getResourceId(context, "bdp_request_net_error", "string")));
    }

    /**
     * Falls back to the "Default" entry and returns null when neither key is present; callers
     * treat null or empty as a miss.
     */
    public static String getDescForCode(JSONObject json, int i) {
        String optString = json.optString(String.valueOf(i));
        if (!TextUtils.isEmpty(optString)) {
            return optString;
        }
        return json.optString("Default", null);
    }

    public static int getSavedVersion(Context context) {
        int i = 0;
        String string = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).getString("cev", "0");
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return i;
        }
    }

    /**
     * Both file methods are synchronized on the class, so a load cannot interleave with a write of
     * the same file.
     */
    public static synchronized JSONObject loadErrorDescs(Context context) {
        return readJsonFile(context, "bdp_error");
    }

    public static synchronized boolean writeErrorDescs(Context context, JSONObject json) {
        return JsonFileHelper.writeJsonFile(context, json, "bdp_error");
    }

    public static boolean saveErrorDescs(Context context, JSONObject json) {
        return writeErrorDescs(context, json);
    }

    public static void saveVersion(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
        edit.putString("cev", str);
        // commit writes synchronously, and its success result is ignored.
        edit.commit();
    }
}
