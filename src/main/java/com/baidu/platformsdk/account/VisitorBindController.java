/*
 * Builds the guest upgrade view with three choices: Baidu login, WeChat login and QQ login. A
 * click shows loading and initializes the passport component. Once it starts, the clicked button
 * selects baiduLogin or WeChatQqLoginHelper, and each of these reports back to this class's
 * onLoginResult. On success that method reads the current Sapi session and calls
 * PassportApi.accountLogin with its username, bduss and uid. It then passes the outcome to the
 * LoginResultListener given at construction.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.forbidden.AccountForbiddenDialog;
import com.baidu.platformsdk.forbidden.DismissCallback;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.dispatch.PassportInitializer;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class VisitorBindController implements View.OnTouchListener, LoginEventListener {
	public LinearLayout btnQQLogin;
	public LinearLayout btnWxLogin;
	public LinearLayout btnLogin;
	public View view;
	public int loginType;
    public LoginResultListener listener;
	public Context context;
    public BaseController host;
    public boolean mAlreadyDataInit;

    /**
     * 初始化视图
     */
    private void initViews() {
        context = host.getAppContext();
        view = LayoutInflater.from(context).inflate(
                ResourceUtil.getResId(context, "bdp_view_controller_account_visitor_bind_bd_account",
                        "layout"), null);
        btnLogin = (LinearLayout) view.findViewById(ResourceUtil.getResId(context,
                "btnLogin", "id"));
        btnWxLogin = (LinearLayout) view.findViewById(ResourceUtil.getResId(context,
                "btnOtherLoginWx", "id"));
        btnQQLogin = (LinearLayout) view.findViewById(ResourceUtil.getResId(context,
                "btnOtherLoginQQ", "id"));
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // onTouch always returns false, so touches aren't consumed and the click listener below
        // still fires.
        btnLogin.setOnTouchListener(this);

        android.view.View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One listener serves all three buttons. The clicked view is compared by identity
                // only after the passport task starts, so no login begins unless initialization
                // succeeds.
                PassportInitializer passportInitializer = new PassportInitializer(context) {
                    @Override
                    public void onStart(Context context) {
                        if ( v == btnLogin) {
                            baiduLogin();
                        } else if (v == btnWxLogin) {
                            // The argument 2 selects the guest_up analytics events in
                            // WeChatQqLoginHelper. Results come back to this controller's
                            // onLoginResult.
                            WeChatQqLoginHelper helper = new WeChatQqLoginHelper(host, VisitorBindController.this);
                            helper.loginWeChat(2);
                        } else if (v == btnQQLogin) {
                            WeChatQqLoginHelper helper = new WeChatQqLoginHelper(host, VisitorBindController.this);
                            helper.loginQq(2);
                        }
                        // Loading is hidden as soon as the login is launched, so it covers only
                        // passport initialization and not the login itself.
                        host.hideLoading();
                    }

                    @Override
                    public void onError(Context context, int errorType, String message) {
                        ToastUtil.show(context, message);
                        host.hideLoading();
                    }
                };

                host.showLoading(null);
                PassportApi.startPassportTask(context, passportInitializer);
            }
        };

        btnLogin.setOnClickListener(btnClickListener);

        btnWxLogin.setOnClickListener(btnClickListener);

        btnQQLogin.setOnClickListener(btnClickListener);

        // When passport is reported unavailable, only the Baidu button stays. The WeChat and QQ
        // buttons are hidden.
        if (!AccountLoginView.isPassportAvailable()) {
            btnQQLogin.setVisibility(View.GONE);
            btnWxLogin.setVisibility(View.GONE);
        }

        enableLogin();
    }

    private void enableLogin() {
        btnLogin.setEnabled(true);
    }

    /**
     * 百度登陆
     */
    private void baiduLogin() {
        Analytics.getInstance(host.host.activity).onEvent("guest_up_baidu_click");
        // Opens the landscape web login with this controller as the result listener, so its
        // outcome arrives in onLoginResult.
        SapiWebActivityNew.startHorizontalScreenLogin(host.host.activity, 8, this);
    }

    public VisitorBindController(BaseController baseController, LoginResultListener loginResultListener) {
        this.host = baseController;
        mAlreadyDataInit = true;
        this.listener = loginResultListener;
        loginType = 1;
        initViews();
    }

    /**
     * Returns the view built in the constructor. It is inflated again only if the field is null.
     */
    public View getView() {
        if (view == null) {
            initViews();
        }
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onLoginResult(int errorCode, String message) {
        // Code 0 means the web or third-party login finished. The SDK account login still has to
        // run with the resulting Sapi session.
        if (errorCode == 0) {
            host.showLoadingById(ResourceUtil.getResId(host.getAppContext(), "bdp_dialog_loading_login", "string"));
            SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
            // A missing session despite code 0 is treated as failure: a generic failure toast is
            // shown and the listener isn't called.
            if (sapiAccount == null) {
                Activity activity = host.host.activity;
                message = activity.getString(ResourceUtil.getResId(activity, "bdp_error_fail_login", "string"));
                host.hideLoading();
                ToastUtil.show(host.getAppContext(), message);
                return;
            }
            final String accountUserName = sapiAccount.username;
            final String bduss = sapiAccount.bduss;
            String accountUid = sapiAccount.uid;
            // The callback hides the loading shown above on every outcome, then branches on the
            // returned code.
            PassportApi.accountLogin(host.getAppContext(), accountUserName, bduss, accountUid, new ICallback<Object>() {
                @Override
                public void onCallback(int errorCode, String message, Object data) {
                    host.hideLoading();
                    if (errorCode == 0) {
                        Analytics.getInstance(host.host.activity).onEvent("guest_up_baidu_success");
                        if (listener != null) {
                            listener.onLoginResult(errorCode, message);
                        } else {
                            return;
                        }
                    } else if (errorCode == 95) {
                        AccountForbiddenDialog.show(host.host.activity, message, new DismissCallback() {
                            @Override
                            public void onCallback() {
                            }
                        });
                        return;
                    } else if (errorCode == 80030) {
                        SelectAccountLoginView.showForbiddenDialog(host.host.activity, accountUserName);
                        if (listener != null) {
                            listener.onLoginResult(errorCode, message);
                            return;
                        } else {
                            return;
                        }
                    } else if (listener != null) {
                        listener.onLoginResult(errorCode, message);
                        return;
                    } else {
                        return;
                    }
                }
            });
            return;
        }
        // A non-zero code from the login step only shows a toast, using the generic failure text
        // when no message came with it. The listener isn't called.
        Logger.warn("BaiduPlatformSDK", "pass login fail");
        if (message == null) {
            Activity activity = host.host.activity;
            message = activity.getString(ResourceUtil.getResId(activity, "bdp_error_fail_login", "string"));
        }
        ToastUtil.show(host.getAppContext(), message);
    }
}
