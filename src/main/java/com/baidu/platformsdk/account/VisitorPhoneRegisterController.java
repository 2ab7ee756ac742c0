/*
 * Offers a guest a register-by-phone way to bind to an account, then carries out the sign-in that
 * follows. A click on the register button opens the passport web sign-in in horizontal mode, with
 * this object as its LoginEventListener. When that reports success, the passport session's name,
 * BDUSS and uid go to PassportApi.accountLogin, and the outcome goes to the LoginResultListener
 * given at construction. The view is inflated once, in the constructor, so the controller must
 * already return a usable app context by then.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.forbidden.AccountForbiddenDialog;
import com.baidu.platformsdk.forbidden.DismissCallback;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class VisitorPhoneRegisterController implements View.OnClickListener, LoginEventListener {
    public Button registerButton;
    public Context context;
    public BaseController controller;
    public View rootView;
    public boolean isLoggingIn;
    /**
     * Receives the final result of the account login. It may be null; every use checks for null,
     * and the result is then dropped.
     */
    public LoginResultListener listener;

    /**
     * initView runs here, so controller.getAppContext must already work when this object is built.
     */
    public VisitorPhoneRegisterController(BaseController controller, LoginResultListener listener) {
        this.controller = controller;
        this.isLoggingIn = false;
        this.listener = listener;
        this.initView();
    }

    private void bindClick() {
        this.registerButton.setOnClickListener(this);
    }

    public final void initView() {
        this.context = this.controller.getAppContext();
        // The layout and the button id are resolved from their names through ResourceUtil, so
        // renaming either resource breaks this lookup.
        this.rootView = LayoutInflater.from(this.context).inflate(ResourceUtil.getResourceId(this.context, "bdp_view_controller_account_visitor_bind_bd_regphone", "layout"), null);
        this.registerButton = (Button) this.rootView.findViewById(ResourceUtil.getResourceId(this.context, "btnReg", "id"));
        this.bindClick();
    }

    @Override
    public final void onLoginResult(int code, String msg) {
        // Code 0 means the passport sign-in left a session. Any other code only toasts a message
        // and never reaches the listener.
        if (code == 0) {
            // The loading dialog is hidden on each path below: at once when no session exists,
            // otherwise first thing in the accountLogin callback.
            controller.showLoadingById(ResourceUtil.getResourceId(context, "bdp_dialog_loading_account_created_login", "string"));

            final SapiAccount account = SapiAccountManager.getInstance().getSession();
            // A missing session after a reported success is treated as a login failure.
            if (account == null) {
                controller.hideLoading();
                Activity activity = this.controller.host.activity;
                ToastUtil.show(this.controller.getAppContext(), activity.getString(ResourceUtil.getResourceId(activity, "bdp_error_fail_login", "string")));
                return;
            }
            final String bduss = account.bduss;
            final String username = account.username;
            final String uid = account.uid;
            // Name, BDUSS and uid are read once into finals, and the asynchronous callback uses
            // those captured values.
            PassportApi.accountLogin(context, username, bduss, uid, new ICallback<Object>() {
                @Override
                public void onCallback(int resultCode, String msg, Object data) {
                    controller.hideLoading();
                    if (resultCode == 0) {
                        if (listener != null) {
                            listener.onLoginResult(resultCode, msg);
                        }
                    } else if (resultCode == 95) {
                        AccountForbiddenDialog.show(controller.host.activity, msg, new DismissCallback() {
                            @Override
                            public void onCallback() {
                                // Nothing to do once the dialog is dismissed.
                            }
                        });
                    } else if (resultCode == 80030) {
                        SelectAccountLoginView.showForbiddenDialog(controller.host.activity, username);
                        if (listener != null) {
                            listener.onLoginResult(resultCode, msg);
                        }
                    } else {
                        if (listener != null) {
                            listener.onLoginResult(resultCode, msg);
                        }
                    }
                }
            });
        } else {
            Logger.warn("BaiduPlatformSDK", "pass login fail");

            // A null message falls back to the generic login-failure text, so the toast never gets
            // a null text.
            if (msg == null) {
                Activity activity = this.controller.host.activity;
                msg = activity.getString(ResourceUtil.getResourceId(activity, "bdp_error_fail_login", "string"));
            }

            ToastUtil.show(this.controller.getAppContext(), msg);
        }

    }

    @Override
    public final void onClick(View v) {
        // Only the register button reacts. It passes 5 as the mode of the web sign-in, and this
        // object's onLoginResult receives the result.
        if (v == this.registerButton) {
            SapiWebActivityNew.startHorizontalScreenLogin(this.controller.host.activity, 5, this);
        }

    }
}
