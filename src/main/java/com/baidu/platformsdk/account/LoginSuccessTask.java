/*
 * Runnable posted by onViewCreated when the session already holds a valid user. It records the
 * same success analytics as AutoLoginResultCallback, but reads them from the user's auth info. It
 * also starts protocol keep-alive for a user code of 0, and finishes the controller with code 0
 * and an empty message.
 */
package com.baidu.platformsdk.account;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.Analytics;

public final class LoginSuccessTask implements Runnable {
    public final AutoLoginController controller;
    public final UserInfo userInfo;

    public LoginSuccessTask(AutoLoginController controller, UserInfo userInfo) {
      this.controller = controller;
      this.userInfo = userInfo;
    }

    @Override
    public final void run() {
      // Skips everything if cancelled is already set, for example after the change-account button
      // or onDestroy; otherwise it claims the flag so that it runs only once.
      if (!controller.cancelled) {
        controller.cancelled = true;


        // 自动登录来源统计
        Analytics.getInstance(controller.host.activity).onEvent("autologin_success");
        if (userInfo.authInfo.code == 0) {
          // 自动登录-百度登录
          Analytics.getInstance(controller.host.activity).onEvent("autologin_baidu_success");
        }
        if (userInfo.guest) {
          // 自动登录-游密登录
          Analytics.getInstance(controller.host.activity).onEvent("autologin_guest_success");

          // Guests set the statistics user id to the uid from their auth info.
          StatService.setUserId(controller.host.activity, userInfo.authInfo.uid);
        }

        if (userInfo.authInfo.code == 0) {
          // Keep-alive is started before finishing, and only for a user code of 0. The screen
          // finishes whatever the code.
          ProtocolContext.getInstance().startKeepAlive(controller.host.activity, userInfo);
        }
        controller.finishWithResult(0, "");
      }
    }
  }
