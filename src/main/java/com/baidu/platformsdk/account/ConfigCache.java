/*
 * Caches two server JSON documents in local files: the basic config, keyed by a version kept in
 * shared preferences, and the announcement. ConfigFieldTask uses the user token as that version
 * and calls startConfigLoad, which runs a ConfigLoadTask through the inherited execute.
 * ConfigLoadTask serves the stored file when the versions match; otherwise it requests the config,
 * then saves it. fetchAnnouncement requests the announcement and saves it, falling back to
 * loadAnnouncement when that fails.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.config.PasswordConfig;
import com.baidu.platformsdk.config.PasswordConfigRequest;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.config.ServerTime;
import com.baidu.platformsdk.dispatch.MainThreadTask;
import com.baidu.platformsdk.pay.order.AnnouncementInfo;
import com.baidu.platformsdk.pay.order.PayConfigRequest;
import com.baidu.platformsdk.utils.JsonUtils;
import com.baidu.platformsdk.utils.LoginPrefs;

import org.json.JSONObject;

public final class ConfigCache extends JsonFileHelper {
    public ConfigCache() {
    }

    /**
     * 获取缓存在本地的配置版本
     */
    public static int getConfigVersion(Context context) {
        // The version is stored as a string; when it is missing or not numeric the result is 0.
        SharedPreferences preferences = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
        String version = preferences.getString("bcv", "0");
        int ver = 0;
        try {
            ver = Integer.parseInt(version);
        } catch (Exception ignored) {
        }
        return ver;
    }

    /**
     * 保存配置版本到本地
     */
    public static void saveConfigVersion(Context context, String version) {
        SharedPreferences preferences = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously; its boolean result is ignored.
        editor.putString("bcv", version);
        editor.commit();
    }

    private void startConfigLoad(Context context, String version, ICallback<PasswordConfig> callback) {
        execute(new ConfigLoadTask(context, version, callback));
    }

    public final class ConfigLoadTask implements Runnable {
        public String version;
        public ICallback<PasswordConfig> callback;
        public Context context;

        public ConfigLoadTask(Context context, String version, ICallback<PasswordConfig> callback) {
            this.version = version;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public final void run() {
            int storedVersion = getConfigVersion(context);
            // Hits the cache only when the requested version equals the stored int as text; e.g.
            // stored 3 matches "3" but not "03".
            if (version.equals(String.valueOf(storedVersion))) {
                JSONObject configs = loadBasicConfig(context);
                if (configs == null) {
                    // The version matches but the file is missing or unreadable, so the version is
                    // reset to "0" and the code falls through to a network request.
                    saveConfigVersion(context, "0");
                } else {
                    if (callback != null) {
                        callback.onCallback(0, "",
                                new PasswordConfig(configs));
                    }
                    return;
                }
            }

            PasswordConfigRequest request = PasswordConfigRequest.createRequest(context);
            RequestManager.getInstance().send(request, new ICallback() {
                @Override
                public void onCallback(int status, String result, Object data) {
                    // The version is recorded only if the JSON was written, so a failed write
                    // makes the next run fetch again; the caller receives the config either way.
                    if (status == 0 && data != null) {
                        PasswordConfig config = (PasswordConfig) data;
                        boolean isSaved = saveBasicConfig(context, config.json);
                        if (isSaved) {
                            saveConfigVersion(context, version);
                        }
                        if (callback != null) {
                            callback.onCallback(0, "", config);
                        }
                        return;
                    } else if (callback != null) {
                        // A failure or null data passes on the status and message with a null
                        // config.
                        callback.onCallback(status, result, null);
                    }
                }
            });
        }
    }

    public static boolean saveBasicConfig(Context context, JSONObject json) {
        return writeJsonFile(context, json, "bdp_basic");
    }

    public static JSONObject loadBasicConfig(Context context) {
        return readJsonFile(context, "bdp_basic");
    }

    // 网络请求公告
    // 返回的json同时缓存到本地
    public static void fetchAnnouncement(final Context context, final ICallback callback) {
        PayConfigRequest payConfigRequest = PayConfigRequest.create(context);
        RequestManager.getInstance().send(payConfigRequest, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int status, String result, JSONObject json) {
                // A failed request, null JSON or an announcement that cannot be parsed all fall
                // back to the cached copy.
                if (status == 0 && json != null) {
                    AnnouncementInfo info = AnnouncementInfo.parse(json);
                    if (info != null) {
                        boolean isSaved = writeJsonFile(context, json, "bdp_announcement");
                        if (isSaved) {
                            // The announce time advances only when the file was written.
                            LoginPrefs.setAnnounceTime(context, ServerTime.getServerTime());
                        }
                        // The announcement is resolved against the current server time before it
                        // is handed back.
                        callback.onCallback(0, "",
                                info.resolve(ServerTime.getServerTime()));
                        return;
                    }
                }
                loadAnnouncement(context, callback);
            }
        });
    }

    // 从本地读取公告
    public static void loadAnnouncement(Context context, ICallback callback) {
        JSONObject json = readJsonFile(context, "bdp_announcement");
        AnnouncementInfo info = null;
        if (json != null) {
            info = AnnouncementInfo.parse(json);
        }
        // With no cached file, or one that cannot be parsed, the announce time is reset to 0.
        if (json == null || info == null) {
            // 重置公告时间
            LoginPrefs.setAnnounceTime(context, 0L);
        }
        if (info != null) {
            callback.onCallback(0, "", info.resolve(ServerTime.getServerTime()));
        } else {
            // A missing or malformed cache reaches the caller as status -2 with null data.
            callback.onCallback(-2, "bdp_announcement: format error", null);
        }
    }

    public final class ConfigFieldTask extends MainThreadTask {
        // 配置的键名
        public String key;
        public ICallback<String> callback;

        public ConfigFieldTask(Context context, String key, ICallback<String> callback) {
            super(context);
            this.key = key;
            this.callback = callback;
        }

        @Override
        public final void onStart(final Context context) {
            ProtocolContext pContext = ProtocolContext.getInstance();
            final String token = pContext.getUserToken();
            // Without a user token nothing is loaded and the caller gets -2.
            if (TextUtils.isEmpty(token)) {
                if (callback != null) {
                    callback.onCallback(-2, "BasicConfigVer : format error", null);
                }
                return;
            }

            startConfigLoad(context, token, new ICallback<PasswordConfig>() {
                @Override
                public void onCallback(int status, String result, PasswordConfig data) {
                    if (callback != null) {
                        if (data == null) {
                            if (status == 0) {
                                // A status of 0 with null data is turned into Integer.MIN_VALUE,
                                // so the caller never sees success without a value.
                                status = Integer.MIN_VALUE;
                            }
                            callback.onCallback(status, result, null);
                        } else {
                            // The requested key is read from the config; a missing or empty value
                            // yields -2 with the key in the message.
                            String value = JsonUtils.getString(data.json, key);
                            if (TextUtils.isEmpty(value)) {
                                callback.onCallback(-2, key + ": format error", null);
                            } else {
                                callback.onCallback(0, "", value);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public final void onError(final Context context, int status, String result) {
            if (callback != null) {
                callback.onCallback(status, result, null);
            }
        }

        @Override
        public final void onEnd(final Context context) {

        }

        @Override
        public final void cancel() {

        }
    }

}
