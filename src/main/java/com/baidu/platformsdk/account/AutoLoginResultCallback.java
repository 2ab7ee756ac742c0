/*
 * Turns the result code of AutoLoginTask into the next step. Code 0 records analytics and finishes
 * the controller, and 95 shows the account-forbidden dialog and moves to account login when it is
 * dismissed. Code 80030 shows a confirm dialog wired to ForbiddenRetryListener and
 * ForbiddenContactListener, and any other code restarts auto-login and shows a toast. Results
 * arrive through MinDelayCallback, no sooner than one second after construction.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.forbidden.AccountForbiddenDialog;
import com.baidu.platformsdk.forbidden.DismissCallback;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;

public final class AutoLoginResultCallback extends AutoLoginController.MinDelayCallback {
    public final AutoLoginController controller;
    public final LoginParams params;

    public AutoLoginResultCallback(AutoLoginController controller, LoginParams loginParams) {
      // MinDelayCallback is an inner class, so the superclass constructor needs this enclosing
      // controller instance.
      controller.super();
      this.controller = controller;
      params = loginParams;
    }

    @Override
    public final void onResult(int resultCode, String resultString) {
      if (resultCode == 0) {
        // 自动登录来源统计
        Analytics.getInstance(controller.host.activity).onEvent("autologin_success");
        if (params.user.code == 0) {
          // 自动登录-百度登录
          Analytics.getInstance(controller.host.activity).onEvent("autologin_baidu_success");
        }
        // Guest sign-ins also set the statistics user id to the uid from the saved params.
        if (this.params.guest) {
          // 自动登录-游密登录
          Analytics.getInstance(controller.host.activity).onEvent("autologin_guest_success");

          StatService.setUserId(controller.host.activity, this.params.user.uid);
        }

        // The flow is finished whatever the user code; only the analytics events above depend on
        // it.
        this.controller.finishWithResult(resultCode, resultString);
      } else if (resultCode == 95) {
        AccountForbiddenDialog.show(controller.host.activity, resultString, new DismissCallback() {
          @Override
          public void onCallback() {
            AutoLoginController.switchToAccountLogin(controller);
          }
        });
      } else if (resultCode == 80030) {
        Activity activity = this.controller.host.activity;
        final String accountName = this.params.accountName;
        // The dialog message is formatted with the account name from the saved params.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent(ResourceUtils.getString(activity,
                "bdp_account_forbidden", accountName));
        dialog.setButtonA(
                ResourceUtils.getString(activity, "bdp_account_forbidden_cancle"),
                new ForbiddenRetryListener(controller, dialog));
        dialog.setButtonB(
                ResourceUtils.getString(activity, "bdp_account_forbidden_connect"),
                new ForbiddenContactListener(controller, dialog, activity));
        dialog.show();
      } else {
        // Auto-login is restarted before the toast, so the guest login or one-key check starts
        // right away.
        AutoLoginController.restartAutoLogin(this.controller);
        // A null or empty message falls back to the generic auto-login failure string.
        if (TextUtils.isEmpty(resultString)) {
          ToastUtil.show(controller.getAppContext(), ResourceUtil.getId(
                  controller.getAppContext(), "bdp_account_autologin_fail", "string"));
        } else {
          ToastUtil.show(controller.getAppContext(), resultString);
        }
      }
    }
}
