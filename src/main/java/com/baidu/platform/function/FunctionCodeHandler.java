package com.baidu.platform.function;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.platform.SdkSession;
import com.baidu.platform.container.ContainerLauncher;
import com.baidu.platform.container.ViewType;
import com.baidu.platform.h5.FloatView;

/**
 * Opens the SDK screen a function code asks for: 10001 the page in extra bdp_operate_url, 10002
 * the page the login refresh named (FloatView.loginInfo.pageUrl); both in the H5 float page.
 */
public final class FunctionCodeHandler {

    public static final int CODE_OPERATE_PAGE = 10001;
    public static final int CODE_LOGIN_PAGE = 10002;

    public static void handle(int functionCode) {
        ContainerLauncher launcher = SdkSession.getInstance().launcher;
        Intent intent = launcher.intent;
        if (functionCode == CODE_LOGIN_PAGE) {
            if (FloatView.loginInfo == null || TextUtils.isEmpty(FloatView.loginInfo.pageUrl)) {
                return;
            }
            intent.putExtra("bdp_operate_url", FloatView.loginInfo.pageUrl);
        } else if (functionCode != CODE_OPERATE_PAGE) {
            return;
        }
        launcher.showView(ViewType.VT_FloatView);
    }
}
