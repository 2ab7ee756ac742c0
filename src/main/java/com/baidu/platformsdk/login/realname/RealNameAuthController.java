/*
 * Decides whether the signed-in user may continue past the real-name check and reports the outcome
 * through ResultCallback. start lets the user through at once when the check is switched off,
 * fails when nobody is signed in, and otherwise asks PassportApi for the user's status while a
 * loading dialog is shown. A resultCode of "0" opens the verification page through
 * AuthenticateH5Controller and waits for its listener; other codes are decided at once from
 * authFlag. notifyResult reports each outcome and turns failures into passes unless
 * realNameAuthForce is set.
 */
package com.baidu.platformsdk.login.realname;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.account.realname.result.RealNameResult;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.LoginPrefs;
import com.baidu.platformsdk.widget.LoadingDialog;

public final class RealNameAuthController {

    public ControllerManager activityHost;
    public ResultCallback callback;
    public LoadingDialog loadingDialog;
    public String authToken;
    /**
     * When true, "0" is sent both to the server and as from to the page; when false, "1" is sent
     * and authFlag decides the outcome.
     */
    public boolean realNameRequired = true;

    public interface ResultCallback {
        void onResult(boolean success, int code, String msg);
    }

    public RealNameAuthController(ControllerManager controllerManager, ResultCallback callback) {
        this.activityHost = controllerManager;
        this.callback = callback;
        // The dialog is bound to the host's activity when the controller is built.
        this.loadingDialog = new LoadingDialog(activityHost.activity);
    }

    public final void start() {
        if (SdkSettings.SettingsHolder.instance.realNameAuthOpen) {
            UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
            new StringBuilder("LoginUser: ").append(user);
            Logger.flush();
            if (user != null) {
                requestAuthStatus(user);
            } else {
                // Nobody signed in counts as a failure with code 1.
                notifyResult(false, 1, null);
            }
            return;
        }
        // 未开启实名认证，直接放行
        new StringBuilder("realNameAuthOpen: ").append(SdkSettings.SettingsHolder.instance.realNameAuthOpen);
        Logger.flush();
        // With the check switched off, the user passes with code 0.
        notifyResult(true, 0, null);
    }

    /**
     * 查询实名制状态
     */
    private void requestAuthStatus(final UserInfo user) {
        loadingDialog.loadStatusShow(null);
        String flag = realNameRequired ? "0" : "1";
        PassportApi.verifyRealName(activityHost.activity,
                user.userId,
                flag, new ICallback<RealNameResult>() {
                    @Override
                    public void onCallback(int code, String msg, RealNameResult data) {
                        loadingDialog.loadStatusHide();
                        // A non-zero code or a missing body fails with the server's own code and
                        // message.
                        if (code != 0 || data == null) {
                            notifyResult(false, code, msg);
                            return;
                        }

                        // A resultCode of "0" means the page must be shown, using the address and
                        // token from this response.
                        if ("0".equals(data.resultCode)) {
                            authToken = data.authToken;

                            String auth = realNameRequired ? "0" : "1";
                            AuthenticateH5Controller h5Controller = new AuthenticateH5Controller(activityHost,
                                    data.authUrl, authToken, auth, new AuthenticateH5Controller.AuthenticateListener() {
                                @Override
                                public void onClose() {
                                    // Closing the page counts as failure code 1.
                                    notifyResult(false, 1, null);
                                }

                                @Override
                                public void onAuthResult(RealNameResult data) {
                                    // 保存用户信息
                                    LoginPrefs.save(activityHost.activity, data.username, data.getSessionKey());
                                    try {
                                        UserInfo current = AccountSession.Holder.INSTANCE.getCurrentUser();
                                        if (current != null) {
                                            // A resultCode that does not parse is caught, so the
                                            // result is still reported; authTime is set only when
                                            // expireTime is non-empty.
                                            current.authStatus = Integer.parseInt(data.resultCode);
                                            if (!TextUtils.isEmpty(data.expireTime)) {
                                                current.authTime = Long.parseLong(data.expireTime);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // In optional mode, an authFlag of "1" fails with code 2 and
                                    // the server's message.
                                    if (!realNameRequired && data.authFlag.equals("1")) {
                                        notifyResult(false, 2, data.errorMessage);
                                    } else {
                                        notifyResult(true, 0, null);
                                    }
                                }
                            });

                            // Pushes the page; the outcome arrives later through the listener
                            // above.
                            activityHost.pushController(h5Controller, null);
                        } else {
                            // 保存用户信息
                            LoginPrefs.save(activityHost.activity, data.username, data.getSessionKey());
                            // Without a page: in optional mode only an authFlag of "0" passes and
                            // anything else fails with code 2, while in required mode the user
                            // always passes.
                            if (!realNameRequired) {
                                if (!data.authFlag.equals("0")) {
                                    notifyResult(false, 2, data.errorMessage);
                                } else {
                                    notifyResult(true, 0, null);
                                }
                            } else {
                                notifyResult(true, 0, null);
                            }
                        }
                    }
                });
    }

    public final void notifyResult(boolean success, int code, String msg) {
        // The logout toast appears only on failure when the check is both forced and required.
        if (!success && SdkSettings.SettingsHolder.instance.realNameAuthForce && realNameRequired) {
            Toast.makeText(activityHost.activity, "实名认证失败，退出登录", Toast.LENGTH_LONG).show();
        }
        // Unless forced, a failure is reported as success with its code kept; for example, with
        // the check not forced, (false, 1, null) becomes onResult(true, 1, null).
        callback.onResult(success || !SdkSettings.SettingsHolder.instance.realNameAuthForce, code, msg);
    }
}
