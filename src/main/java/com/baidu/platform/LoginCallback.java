/*
 * Handles the login-refresh response. It stores the returned float config as the shared
 * FloatView.loginInfo and schedules an OpenContainerTask one second later. It then forwards a
 * refresh-result message to the session listener, if refreshLoginUser set one.
 */
package com.baidu.platform;

import android.os.Handler;

import com.baidu.platform.h5.FloatView;
import com.baidu.platform.core.CommonParams;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platform.model.FloatConfig;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platformsdk.ICallback;

public final class LoginCallback implements ICallback {
    private final SdkSession session;

    public LoginCallback(SdkSession session) {
        this.session = session;
    }

    @Override
    public final void onCallback(int resultCode, String resultDesc, Object resultData) {
        // A result that is not a FloatConfig makes this cast throw; a null result is stored as
        // null.
        FloatView.loginInfo = (FloatConfig) resultData;
        StatLogger.getInstance();
        // new Handler() binds to the calling thread's looper, so this callback must run on a
        // looper thread.
        new Handler().postDelayed(new OpenContainerTask(session), 1000L);
        CommonParams.getInstance();
        String result = MessageFactory.createRefreshResult();
        SdkListener sdkListener = session.listener;
        if (sdkListener != null) {
            sdkListener.onMessage(result);
        }
    }
}
