/*
 * Runs one second after a login refresh. When the session has a float view and the stored login
 * info has a page URL, it prepares the container activity with the login-page function code. It
 * then reloads the float view.
 */
package com.baidu.platform;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.platform.function.FunctionCodeHandler;
import com.baidu.platform.h5.FloatView;
import com.baidu.platform.model.FloatConfig;
import com.baidu.platform.ui.BDContainerActivity;

public final class OpenContainerTask implements Runnable {
    private final SdkSession session;

    public OpenContainerTask(SdkSession sdkSession) {
        this.session = sdkSession;
    }

    @Override
    public final void run() {
        FloatView floatView = this.session.floatView;
        // Without a float view there is no context to build the intent from, so nothing is
        // prepared or reloaded.
        if (floatView == null) {
            return;
        }
        FloatConfig floatConfig = FloatView.loginInfo;
        if (floatConfig != null && !TextUtils.isEmpty(floatConfig.pageUrl)) {
            Intent intent = new Intent(floatView.context, BDContainerActivity.class);
            intent.putExtra("function_code", FunctionCodeHandler.CODE_LOGIN_PAGE);
            SdkSession.getInstance().launcher.prepare(floatView.context, intent);
        }
        // The reload happens whether or not a page URL was present.
        floatView.reloadFloatView();
    }
}
