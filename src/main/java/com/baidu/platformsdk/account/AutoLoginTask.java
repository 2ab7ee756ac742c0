/*
 * Runnable posted by onViewCreated that sends the saved login parameters to PassportApi and
 * forwards each result to the MinDelayCallback. A guest goes through auth login, and anyone else
 * through SMS login with the stored login type.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.Cancellable;
import com.baidu.platformsdk.dispatch.PassportApi;

public final class AutoLoginTask implements Runnable {
    public final AutoLoginController controller;
    public final LoginParams params;
    public final AutoLoginController.MinDelayCallback callback;

    public AutoLoginTask(AutoLoginController controller, LoginParams loginParams,
            AutoLoginController.MinDelayCallback minDelayCallback) {
      this.controller = controller;
      params = loginParams;
      callback = minDelayCallback;
    }

    @Override
    public final void run() {
      // Runs once: setting cancelled first makes any later run, and LoginSuccessTask, do nothing,
      // and it also stops the loading dots.
      if (!controller.cancelled) {
        controller.cancelled = true;
        Cancellable c;
        if (this.params.guest) {
          c = PassportApi.loginByAuth(controller.getAppContext(),
                  this.params.user, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultMessage, Object data) {
              AutoLoginTask.this.callback.deliverAfterMinDelay(resultCode, resultMessage, data);
            }
          });
        } else {
          c = PassportApi.smsLogin(controller.getAppContext(),
                  this.params.loginType, this.params.user, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultMessage, Object data) {
              AutoLoginTask.this.callback.deliverAfterMinDelay(resultCode, resultMessage, data);
            }
          });
        }

      // Stored so that onDestroy can cancel the request.
      AutoLoginController.setLoginTask(controller, c);
      }
    }
  }
