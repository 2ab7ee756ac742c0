/*
 * Keeps the pay channel JSON cached in the "bdp_pay" file through JsonFileHelper, and records a
 * channel version under "pcv" in the "bdp_pref" preferences. queryChannels runs a ChannelListTask
 * through JsonFileHelper.execute. That task parses the cached JSON when present; otherwise it sets
 * the version to "0", sends a PayPreferRequest, caches the reply and parses it.
 * scheduleCacheUpdate runs a ChannelUpdateTask that refetches and overwrites the cache, then
 * stores the given payCode as the version only if the write succeeded. The list callback gets code
 * 0 with the parsed channels, or Integer.MIN_VALUE with null when the request fails.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.JsonFileHelper;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.pay.order.PayPreferRequest;

import java.util.List;

import org.json.JSONObject;

public final class PayChannelManager extends JsonFileHelper {

    /**
     * 支付渠道信息文件名
     */
    private static final String PAY_CONFIG_FILE_NAME = "bdp_pay";

    /**
     * 第一个支付渠道版本号
     */
    private static final String PREFER_PAY_FIRST_VERSION = "0";

    /**
     * This preference key in "bdp_pref" holds the version of the cached channel data.
     */
    private static final String PREFER_CHANNEL_VERSION = "pcv";

    public static JSONObject getCachedPayInfo(Context context) {
        return JsonFileHelper.readJsonFile(context, PAY_CONFIG_FILE_NAME);
    }

    public static void saveChannelVersion(Context context, String version) {
        SharedPreferences prefs = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFER_CHANNEL_VERSION, version);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public static boolean savePayInfo(Context context, JSONObject payInfo) {
        return JsonFileHelper.writeJsonFile(context, payInfo, PAY_CONFIG_FILE_NAME);
    }

    public final void queryChannels(Context context, ICallback<List<PayChannel>> callback) {
        ChannelListTask task = new ChannelListTask(context, callback);
        // How and where the task runs is left to JsonFileHelper.execute; the callback fires from
        // within the task or from the request callback it sets up.
        JsonFileHelper.execute(task);
    }

    public final void scheduleCacheUpdate(Context context, String payCode) {
        ChannelUpdateTask task = new ChannelUpdateTask(context, payCode);
        JsonFileHelper.execute(task);
    }

    /**
     * 支付渠道更新任务，并将更新到缓存中
     */
    public final class ChannelUpdateTask implements Runnable {
        public Context context;

        public String payCode;

        public ChannelUpdateTask(Context context, String payCode) {
            this.payCode = payCode;
            this.context = context;
        }

        @Override
        public final void run() {
            PayPreferRequest request = PayPreferRequest.create(context);
            RequestManager.getInstance().send(request, new ICallback() {
                @Override
                public final void onCallback(int code, String message, Object data) {
                    JSONObject json = (JSONObject) data;
                    // A failed request or empty reply leaves both the cache file and the version
                    // unchanged.
                    if (code == 0) {
                        if (json != null) {
                            if (PayChannelManager.savePayInfo(ChannelUpdateTask.this.context, json)) {
                                // The version is written only after the file write succeeds, so
                                // "pcv" never names data that was not saved.
                                PayChannelManager.saveChannelVersion(ChannelUpdateTask.this.context, payCode);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 支付渠道列表异步任务
     */
    public final class ChannelListTask implements Runnable {
        public Context context;
        public ICallback<List<PayChannel>> callback;

        public ChannelListTask(Context context, ICallback<List<PayChannel>> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public final void run() {
            JSONObject cache = PayChannelManager.getCachedPayInfo(this.context);
            if (cache == null) {
                // The version is reset to "0" before the request is sent, so it stays "0" even if
                // the request then fails.
                PayChannelManager.saveChannelVersion(this.context, PREFER_PAY_FIRST_VERSION);
                PayPreferRequest request = PayPreferRequest.create(this.context);
                RequestManager.getInstance().send(request, new ICallback() {
                    @Override
                    public final void onCallback(int code, String message, Object data) {
                        JSONObject json = (JSONObject) data;
                        if (code == 0 && json != null) {
                            // The write result is ignored here, and parsing goes ahead with the
                            // fresh JSON either way.
                            PayChannelManager.savePayInfo(ChannelListTask.this.context, json);
                            ChannelListTask.this.parseChannels(json);
                        } else {
                            // Only this branch reports failure; a present cache or a successful
                            // reply always ends in parseChannels.
                            callback.onCallback(Integer.MIN_VALUE, null, null);
                        }
                    }
                });
            } else {
                parseChannels(cache);
            }
        }

        /**
         * Always reports code 0, even if the parser returns null; PayChannelFilter then treats a
         * null list as failure.
         */
        private void parseChannels(JSONObject json) {
            PayChannelParser parser = new PayChannelParser();
            List<PayChannel> channels = parser.parseChannels(json);
            callback.onCallback(0, null, channels);
        }
    }

}
