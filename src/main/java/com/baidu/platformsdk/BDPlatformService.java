package com.baidu.platformsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.platformsdk.config.KeepAliveAlarm;
import com.baidu.platformsdk.config.OnlineTimeRequest;
import com.baidu.platformsdk.config.RequestManager;

/**
 * Target of the keep-alive alarm. Each tick reports the online time to the server (the empty
 * AccessToken is filled with the login user's token), hands the answer to the anti-addiction
 * listeners and arms the next tick.
 */
public class BDPlatformService extends Service {
    public static final String ACTION_TICK = "com.baidu.platformsdk.BDPlatformService.tick";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TICK.equals(intent.getAction())) {
            OnlineTimeRequest request = OnlineTimeRequest.create(this, "");
            RequestManager.getInstance().send(request, new ICallback<Void>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, Void data) {
                    SchemeWhitelist.getInstance().notifyOnlineTime(resultCode, resultDesc);
                }
            });
            KeepAliveAlarm.scheduleTick(this);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
