/*
 * Schedules and cancels a one-shot heartbeat that delivers the tick intent to BDPlatformService
 * interval milliseconds of elapsed realtime later. scheduleTick and cancelTick build the same
 * PendingIntent from request code 0 and tickIntent. FLAG_CANCEL_CURRENT therefore replaces any
 * pending tick rather than adding a second one. isAppForeground is used by OnlineTimeRequest to
 * report whether the app is on screen.
 */
package com.baidu.platformsdk.config;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.platformsdk.BDPlatformService;

import java.util.List;

public final class KeepAliveAlarm
{
    /**
     * Milliseconds, read afresh by each scheduleTick; InitRequest overwrites it from a positive
     * KeepAliveTime.
     */
    public static long interval = 30 * 60 * 1000; // 30min


    public static void cancelTick(Context ctx)
    {
        // Cancels the existing matching PendingIntent and then removes any alarm registered with a
        // matching one.
        PendingIntent pending = PendingIntent.getService(ctx, 0, tickIntent(ctx), PendingIntent.FLAG_CANCEL_CURRENT);
        pending.cancel();

        // 移除
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pending);
    }

    public static void start(Context ctx)
    {
        scheduleTick(ctx);
    }

    public static void scheduleTick(Context context)
    {
        Log.d("BDGameSDKLog", "启动心跳");

        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, tickIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, and set fires once; another tick comes only
        // if scheduleTick is called again.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, pendingIntent);
    }

    public static boolean isAppForeground(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No running task (the app has none left) means not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks.isEmpty())
        {
            return false;
        }
        ComponentName appComponent = tasks.get(0).topActivity;
        // True only when the top activity belongs to this app's own package.
        if (context.getPackageName().equals(appComponent.getPackageName()))
        {
            return true;
        }

        return false;
    }

    public static Intent tickIntent(Context context)
    {
        Intent i = new Intent();
        i.setAction(BDPlatformService.ACTION_TICK);
        i.setClass(context, BDPlatformService.class);
        return i;
    }
}
