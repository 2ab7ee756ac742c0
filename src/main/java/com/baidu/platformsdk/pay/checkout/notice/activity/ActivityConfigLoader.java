/*
 * Loads the activity list from the local JSON file bdp_activity_config and parses it into an
 * ActivityListResult for a callback. requestActivities hands a RequestTask to
 * JsonFileHelper.execute. The task reads the file and either reports null data or passes the JSON
 * to parseActivities, which always ends by calling the callback. preload submits a task whose run
 * does nothing.
 */
package com.baidu.platformsdk.pay.checkout.notice.activity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.JsonFileHelper;
import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动配置读取
 *
 */
public final class ActivityConfigLoader extends JsonFileHelper {
    
    public ActivityConfigLoader() {
    }
    
    /**
     * 提交预加载任务
     */
    public final void preload(Context context) {
        JsonFileHelper.execute(new PreloadTask(context));
    }
    
    public final class PreloadTask implements Runnable {
        
        public Context context;
        
        public PreloadTask(Context context) {
            this.context = context;
        }
        
        @Override
        public final void run() {
            // 空任务
        }
    }
    
    /**
     * 获取活动列表
     */
    public final void requestActivities(Context context, ICallback<ActivityListResult> callback) {
        JsonFileHelper.execute(new RequestTask(context, callback));
    }
    
    public final class RequestTask implements Runnable {
        
        public ICallback<ActivityListResult> callback;
        public Context context;
        
        public RequestTask(Context context, ICallback<ActivityListResult> callback) {
            this.callback = callback;
            this.context = context;
        }
        
        @Override
        public final void run() {
            JSONObject result = loadConfig(context);
            if (result == null) {
                // A missing file still calls back with code 0, but with null data rather than an
                // empty result, so callers must handle both shapes.
                callback.onCallback(0, null, null);
                return;
            }
            
            parseActivities(result, callback);
        }
    }
    
    public static JSONObject loadConfig(Context context) {
        return readJsonFile(context, "bdp_activity_config");
    }
    
    /**
     * Calls the callback once with code 0 whatever the input; only the activities list inside the
     * result varies.
     */
    public static void parseActivities(JSONObject result, ICallback callback) {
        /* 解析得到活动列表 */
        ActivityListResult activityListResult = new ActivityListResult();
        do {
            // JSONObject.NULL.equals is true for null as well as for the NULL sentinel, so both
            // cases leave activities null.
            if (result == null || JSONObject.NULL.equals(result)) {
                break;
            }
            
            try {
                JSONArray activities = JsonUtils.getJSONArray(result, "ActivityList");
                // Without an ActivityList array, activities stays null; an array whose entries are
                // all skipped gives an empty list instead.
                if (activities == null) {
                    break;
                }
                
                activityListResult.activities = new ArrayList<ActivityInfo>();

                for (int i = 0; i < activities.length(); i++) {
                    
                    JSONObject object = activities.optJSONObject(i);
                    
                    String activityId = JsonUtils.getString(object, "ActivityId");
                    
                    // Entries without an ActivityId are skipped.
                    if (TextUtils.isEmpty(activityId)) {
                        continue;
                    }
                    
                    String isExpire = JsonUtils.getString(object, "IsExpire");
                    if (TextUtils.isEmpty(isExpire)) {
                        isExpire = "0";
                    }
                    
                    String beginTime = JsonUtils.getString(object, "BeginTime");
                    String endTime = JsonUtils.getString(object, "EndTime");
                    
                    ActivityInfo info = new ActivityInfo();
                    
                    info.activityId = activityId;
                    // Only the exact string "0", or a missing value, means not expired; any other
                    // value, such as "1" or "false", marks the entry expired.
                    if (isExpire.equals("0")) {
                        info.expired = false;
                    } else {
                        info.expired = true;
                    }
                    info.beginTime = beginTime;
                    info.endTime = endTime;
                    info.activityInfo = JsonUtils.getString(object, "ActivityInfo");
                    
                    activityListResult.activities.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        
        /* 调用callback通知调用者 */
        callback.onCallback(0, null, activityListResult);
    }
}
