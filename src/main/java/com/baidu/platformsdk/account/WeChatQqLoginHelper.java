/*
 * Starts WeChat or QQ login through PassportSDK third-party login and reports to a
 * LoginEventListener. Success is reported as code 0 with an empty message, failure as -1001 with a
 * message. The type argument only chooses the analytics events: 1 logs the login_ events, 2 the
 * guest_up_ events, and any other value logs none but still logs in. WeChat login first checks
 * through WxPayManager that the WeChat app is present and new enough. If not, no login starts and
 * a dialog offers to install or update it.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WxPayCallback;
import com.baidu.platformsdk.wxpay.WxPayInfo;
import com.baidu.platformsdk.wxpay.manager.WxPayManager;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

public final class WeChatQqLoginHelper {
    public Activity activity;
    public BaseController controller;
    /**
     * Receives every login outcome. It is called without a null check, so the listener passed to
     * the constructor must not be null.
     */
    public LoginEventListener listener;
    /**
     * Download address handed to WxPayManager.upgrade when the user taps the install or update
     * button.
     */
    public String apkUrl = "https://downloads.example/v1/app/app-release-3.apk";

    public WeChatQqLoginHelper(BaseController baseController, LoginEventListener loginEventListener) {
        this.controller = baseController;
        // The activity is read from the controller's host once, at construction. It is used for
        // analytics, the WeChat check and the dialog.
        this.activity = baseController.host.activity;
        this.listener = loginEventListener;
    }

    public final void loginWeChat(final int type) {
        if (type == 1) {
            Analytics.getInstance(this.activity).onEvent("login_wx_click");
        } else if (type == 2) {
            Analytics.getInstance(this.activity).onEvent("guest_up_wx_click");
        }
        // When WeChat isn't ready, only the dialog appears and the listener gets no result for
        // this attempt.
        if (isWeChatReady()) {
            PassportSDK instance = PassportSDK.getInstance();
            WebSocialLoginDTO webSocialLoginDTO = new WebSocialLoginDTO();
            webSocialLoginDTO.socialType = SocialType.WEIXIN;
            instance.loadThirdPartyLogin(new WebAuthListener() {
                @Override
                public final void onFailure(WebAuthResult webAuthResult) {
                    Logger.trace();
                    if (type == 1) {
                        Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("login_wx_fail");
                    } else if (type == 2) {
                        Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("guest_up_wx_fail");
                    }
                    // An empty SDK message is replaced by a fixed unknown-error text. The code is
                    // -1001 either way.
                    String resultMsg = webAuthResult.getResultMsg();
                    if (!TextUtils.isEmpty(resultMsg)) {
                        WeChatQqLoginHelper.this.listener.onLoginResult(-1001, resultMsg);
                        return;
                    }
                    WeChatQqLoginHelper.this.listener.onLoginResult(-1001, "未知错误");
                }

                @Override
                public final void onSuccess(WebAuthResult webAuthResult) {
                    Logger.trace();
                    if (type == 1) {
                        Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("login_wx_success");
                    } else if (type == 2) {
                        Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("guest_up_wx_success");
                    }
                    // Success carries no account data. The receiver must read the account itself,
                    // as VisitorBindController does from the Sapi session.
                    WeChatQqLoginHelper.this.listener.onLoginResult(0, "");
                }

                @Override
                public final void beforeSuccess(SapiAccount sapiAccount) {
                    Logger.trace();
                }
            }, webSocialLoginDTO);
        }
    }

    public final void loginQq(final int type) {
        if (type == 1) {
            Analytics.getInstance(this.activity).onEvent("login_qq_click");
        } else if (type == 2) {
            Analytics.getInstance(this.activity).onEvent("guest_up_qq_click");
        }
        // The social type is passed directly here, while loginWeChat uses the WebSocialLoginDTO
        // overload. QQ gets no check that its app is installed.
        PassportSDK.getInstance().loadThirdPartyLogin(new WebAuthListener() {
            @Override
            public final void onFailure(WebAuthResult webAuthResult) {
                Logger.trace();
                String resultMsg = webAuthResult.getResultMsg();
                if (type == 1) {
                    Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("login_qq_fail");
                } else if (type == 2) {
                    Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("guest_up_qq_fail");
                }
                if (!TextUtils.isEmpty(resultMsg)) {
                    WeChatQqLoginHelper.this.listener.onLoginResult(-1001, resultMsg);
                    return;
                }
                WeChatQqLoginHelper.this.listener.onLoginResult(-1001, "未知错误");
            }

            @Override
            public final void onSuccess(WebAuthResult webAuthResult) {
                Logger.trace();
                if (type == 1) {
                    Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("login_qq_success");
                } else if (type == 2) {
                    Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("guest_up_qq_success");
                }
                WeChatQqLoginHelper.this.listener.onLoginResult(0, "");
            }

            @Override
            public final void beforeSuccess(SapiAccount sapiAccount) {
                Logger.trace();
            }
        }, SocialType.QQ_SSO);
    }

    /* Asks the user to install or update WeChat when it is missing or too old. */
    private boolean isWeChatReady() {
        WxPayInfo result = WxPayManager.getInfo(this.activity);
        // A supportCode of 2 or more counts as ready. A lower value opens the install dialog and
        // returns false.
        if (result.supportCode >= 2) {
            return true;
        }
        showInstallDialog(result);
        return false;
    }

    private void showInstallDialog(WxPayInfo result) {
        Activity activity = this.activity;
        String content;
        String buttonKey;
        // A positive pluginVersion selects the update texts; zero or below selects the install texts.
        if (result.pluginVersion > 0) {
            content = ResourceUtils.getString(activity, "bdp_account_weixin_app_need_update");
            buttonKey = "bdp_account_weixin_app_update";
        } else {
            content = ResourceUtils.getString(activity, "bdp_account_weixin_app_not_installed");
            buttonKey = "bdp_account_weixin_app_install";
        }
        String buttonText = ResourceUtils.getString(activity, buttonKey);
        // Button A closes the dialog without installing. Button B downloads and installs the app.
        final ConfirmDialog dialog = new ConfirmDialog(this.activity);
        // Logged each time the dialog is shown, before the user chooses.
        Analytics.getInstance(this.activity).onEvent("pay_wechat_install");
        dialog.setButtonA(ResourceUtils.getString(activity, "bdp_account_weixin_pay_by_others"),
                new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("pay_wechat_install_cancel");
            }
        }, ConfirmDialog.ButtonType.notSuggestion).setButtonB(buttonText, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // If either permission check fails, the dialog stays open and nothing is
                // downloaded, so the user can tap again.
                if (!PermissionUtils.checkApkInstallPermission(WeChatQqLoginHelper.this.controller.host.activity)) {
                    return;
                }
                if (!PermissionUtils.checkWritePermission(WeChatQqLoginHelper.this.controller.host.activity)) {
                    return;
                }
                dialog.dismiss();
                Logger.trace();
                // Loading is shown for the upgrade and hidden by the callback whatever code it
                // returns. The upgrade result doesn't restart the login.
                WeChatQqLoginHelper.this.controller.showLoading(null);
                WxPayManager.upgrade(WeChatQqLoginHelper.this.activity, 0, WeChatQqLoginHelper.this.apkUrl,
                        new WxPayCallback() {
                    @Override
                    public final void onResult(int code, String message) {
                        WeChatQqLoginHelper.this.controller.hideLoading();
                    }
                });
                // Logged right after upgrade is called, whether or not the upgrade later succeeds.
                Analytics.getInstance(WeChatQqLoginHelper.this.activity).onEvent("pay_wechat_install_begin");
            }
        }).setContent(content);
        dialog.show();
    }
}
