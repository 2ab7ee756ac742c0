/*
 * Receives push messages and parses each payload as JSON. Type 0, which is also what a missing
 * type becomes, posts a system notification that opens ConcertActivity with the message url. Type
 * 1 only passes the unread count on to PlatformSdk. onBind records the push user and channel ids
 * and registers the channel with StatService; the other callbacks are left empty.
 */
package com.baidu.gamesdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mobstat.MtjConfig;
import com.baidu.mobstat.StatService;
import com.baidu.platform.PlatformSdk;
import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public final class BDGameSDKPushReceiver extends PushMessageReceiver {
    /**
     * A process-wide counter that starts at 1 and goes up once per notification, so each
     * notification gets a new id and doesn't replace an earlier one.
     */
    public static int notificationId = 1;

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        try {
            JSONObject msgJObject = JsonUtils.parse(message);
            if (msgJObject != null) {
                Number number = JsonUtils.optNumber(msgJObject, "type");
                // A missing type gives 0, so such a payload is treated as a notification.
                int type = number != null ? number.intValue() : 0;
                String title = JsonUtils.optString(msgJObject, "title");
                String desc = JsonUtils.optString(msgJObject, "description");
                String actionUrl = JsonUtils.optString(msgJObject, "url");
                Number unreadMsgCount = JsonUtils.optNumber(msgJObject, "unread");
                if (type == 0) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, ConcertActivity.class);
                        intent.setType(actionUrl);
                        intent.putExtra("intent_key_action", 3);
                        intent.putExtra("intent_key_url", actionUrl);

                        // setType(actionUrl) takes part in intent matching, so different URLs get
                        // separate PendingIntents even though the request code is always 0. A
                        // repeated URL reuses its PendingIntent and FLAG_UPDATE_CURRENT refreshes
                        // its extras.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "PUSH");
                        // Channels exist only from API 26 on. Creating the "PUSH" channel again is
                        // allowed and doesn't reset settings the user has changed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("PUSH", "PUSH", NotificationManager.IMPORTANCE_DEFAULT);
                            channel.enableLights(true);
                            channel.setLightColor(Color.RED);
                            channel.setShowBadge(true);
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            manager.createNotificationChannel(channel);
                            builder.setChannelId("PUSH");
                        }
                        builder.setSmallIcon(context.getApplicationContext().getApplicationInfo().icon);
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        builder.setContentTitle(title);
                        builder.setContentText(desc);
                        builder.setContentIntent(pendingIntent);
                        builder.setAutoCancel(true);
                        builder.build();
                        Notification notification = builder.build();
                        manager.notify(notificationId++, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The unread count is forwarded only when the payload has one and a user is
                    // logged in.
                    if (unreadMsgCount != null && BDGameSDK.isLogined()) {
                        PlatformSdk.sendUnreadCount(unreadMsgCount.intValue());
                    }
                } else if (1 == type && BDGameSDK.isLogined() && unreadMsgCount != null) {
                    PlatformSdk.sendUnreadCount(unreadMsgCount.intValue());
                }
            }
        } catch (Exception e) {
            // Any parse or runtime error is printed so that a malformed push never escapes the
            // receiver.
            e.printStackTrace();
        }
    }

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // The ids are stored in UserInfo statics and the channel id is registered with StatService
        // whatever errorCode reports.
        UserInfo.pushUserId = userId;
        UserInfo.pushChannelId = channelId;
        StatService.setPushId(context, MtjConfig.PushPlatform.BAIDUYUN, channelId);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

    }
}
