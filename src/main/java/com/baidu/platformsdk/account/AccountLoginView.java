/*
 * Builds and drives the login screen, which combines a native SMS login view with buttons for web
 * account login, WeChat, QQ, guest login and an optional close button. create picks this screen
 * only when the passport resource class is on the classpath, and otherwise returns
 * SelectAccountLoginView. createView inflates the layout and caches the widgets, and onViewCreated
 * then wires their listeners and starts the SMS login through PassportSDK. Both success and
 * failure of the SMS login end in onLoginResult, which on success signs the passport session into
 * PassportApi and on failure finishes the controller with -1002. Every listener reaches the screen
 * through currentView, which createView sets, so createView must run before onViewCreated or any
 * callback.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.forbidden.AccountForbiddenDialog;
import com.baidu.platformsdk.forbidden.DismissCallback;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.dispatch.PassportInitializer;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SmsViewLoginCallback;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.views.SmsLoginView;

import java.net.URLEncoder;

import org.json.JSONObject;

public final class AccountLoginView extends BaseController implements LoginEventListener {
    /**
     * Gates cancelling. When false, onViewCreated keeps the close button hidden and onBackPressed
     * consumes the back key without leaving. onLoginResult sets it back to true before finishing
     * on failure.
     */
    public boolean allowCancel = true;
    public SmsLoginView smsLoginView;
    /**
     * True unless the constructor received "0". When false, the guest button is hidden and the
     * close button is shown in its place.
     */
    public boolean guestShown = false;
    public ImageView closeButton;

    public ImageView normalLoginButton;
    public ImageView qqButton;
    /**
     * Set to this in createView, and the anonymous listeners and onLoginResult reach the screen
     * only through it, so it stays null until createView has run.
     */
    public AccountLoginView currentView;
    public View thirdPartyView;
    public ImageView wechatButton;

    public ImageView guestButton;

    /**
     * showCS must be non-null, since equals is called on it. Any value other than "0" shows the
     * guest button.
     */
    public AccountLoginView(ControllerManager host, String showCS) {
        super(host);
        this.guestShown = !showCS.equals("0");
    }

    @Override
    public final View createView(Activity activity) {
        this.currentView = this;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Layout and view ids are resolved by resource name at runtime, so each name here must
        // match a resource packaged with the SDK layout.
        int layoutId = ResourceUtil.getIdentifier(activity, "bdp_view_select_account_login_new", "layout");
        View view = inflater.inflate(layoutId, null);
        int buttonId = ResourceUtil.getIdentifier(activity, "sapi_login_normal", "id");
        this.normalLoginButton = ((ImageView) view.findViewById(buttonId));

        int wechatId = ResourceUtil.getIdentifier(activity, "sapi_third_wechat", "id");
        this.wechatButton = (ImageView) view.findViewById(wechatId);

        int qqId = ResourceUtil.getIdentifier(activity, "sapi_third_qq", "id");
        this.qqButton = (ImageView) view.findViewById(qqId);

        int guestId = ResourceUtil.getIdentifier(activity, "sapi_third_guest", "id");
        this.guestButton = (ImageView) view.findViewById(guestId);

        int closeId = ResourceUtil.getIdentifier(activity, "close", "id");
        this.closeButton = (ImageView) view.findViewById(closeId);

        int viewId = ResourceUtil.getIdentifier(activity, "third_login_view", "id");
        this.thirdPartyView = view.findViewById(viewId);

        int loginViewId = ResourceUtil.getIdentifier(activity, "sms_login_view", "id");
        // May be null if the layout lacks this view; onViewCreated checks for that before it wires
        // up the SMS login.
        this.smsLoginView = (SmsLoginView) view.findViewById(loginViewId);

        // Hidden by default; onViewCreated shows it only when the guest button is hidden.
        this.closeButton.setVisibility(View.GONE);

        Analytics.getInstance(this.host.activity).onEvent("start_login");
        return view;
    }

    /**
     * Probes for the passport SDK's generated resource class. If the class is missing, the
     * ClassNotFoundException stack trace is printed and false is returned.
     */
    public static boolean isPassportAvailable() {
        try {
            Class.forName("com.baidu.passport.sapi2.R");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Falls back to SelectAccountLoginView when the passport resources are absent. guest is passed
     * through unchanged and must be non-null for AccountLoginView.
     */
    public static BaseController create(ControllerManager host, String guest) {
        if (isPassportAvailable()) {
            return new AccountLoginView(host, guest);
        }
        return new SelectAccountLoginView(host, guest);
    }

    @Override
    public final void onLoginResult(int code, String message) {
        new StringBuilder("login onCallback").append(code).append("  ").append(message).append("  ").append((Object) null);
        Logger.dump();
        // Code 0 means the passport login succeeded and a SapiAccount session now exists. Its
        // bduss, username and uid are handed to PassportApi.accountLogin to sign into the
        // platform.
        if (code == 0) {
            Analytics.getInstance(this.currentView.host.activity).onEvent("login_success");

            AccountLoginView base = this.currentView;
            // The loading dialog stays up until the accountLogin callback hides it.
            base.showLoadingById(ResourceUtil.getIdentifier(base.getAppContext(), "bdp_dialog_loading_login", "string"));

            // Assumes getSession returns a session after a successful passport login; with a null
            // session the field reads below would throw.
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            String bduss = session.bduss;
            String username = session.username;
            String uid = session.uid;
            PassportApi.accountLogin(this.currentView.getAppContext(), username, bduss, uid, new ICallback<Object>() {
                @Override
                public final void onCallback(int code, String message, Object data) {
                    // Records performance tag 204 with its state set to whether the platform login
                    // returned 0, then uploads it.
                    TagManager.addTagAndUpload(getCurrentView(AccountLoginView.this).getAppContext(), PerformanceTag.create(204).withState(code == 0));

                    getCurrentView(AccountLoginView.this).hideLoading();

                    // Only here does a successful passport login finish the controller, with
                    // result 0. Code 95 shows AccountForbiddenDialog with the server message and
                    // leaves the screen open, and any other code shows a toast.
                    if (code == 0) {
                        Context context = getCurrentView(AccountLoginView.this).getAppContext();

                        String argMessage = context.getString(ResourceUtil.getIdentifier(context, "bdp_passport_login", "string"));
                        getCurrentView(AccountLoginView.this).finishWithResult(0, argMessage);
                    } else if (code == 95) {
                        AccountForbiddenDialog.show(getCurrentView(AccountLoginView.this).host.activity, message, new DismissCallback() {
                            @Override
                            public void onCallback() {
                            }
                        });
                    } else {
                        ToastUtil.show(getCurrentView(AccountLoginView.this).getAppContext(), message);
                    }
                }
            });

            // Runs right after the request is started and does not wait for its callback, so the
            // statistics user id is set even if the platform login later fails.
            StatService.setUserId(base.getAppContext(), session.uid);
        } else {
            Logger.error("BaiduPlatformSDK", "pass login fail");
            // A null message is replaced by the bdp_error_fail_login string, so the toast always
            // has text.
            if (message == null) {
                Activity act = currentView.host.activity;
                message = act.getString(ResourceUtil.getIdentifier(act, "bdp_error_fail_login", "string"));
            }

            Context context = currentView.getAppContext();
            ToastUtil.show(context, message);
        }

        // Any nonzero code, whatever its source, closes the screen with -1002 and the cancel text
        // after the toast. allowCancel is forced to true first.
        if (code != 0) {
            this.allowCancel = true;
            BaseController currentController = this.currentView;
            Activity host = currentView.host.activity;
            String cancelText = host.getString(ResourceUtil.getIdentifier(host, "bdp_passport_login_cancel", "string"));
            currentController.finishWithResult(-1002, cancelText);
        }
    }

    /**
     * Static accessors that the anonymous listeners below use to read this screen's fields.
     */
    public static AccountLoginView getCurrentView(AccountLoginView view) {
        return view.currentView;
    }

    public static ImageView getWechatButton(AccountLoginView view) {
        return view.wechatButton;
    }

    public static ImageView getQqButton(AccountLoginView view) {
        return view.qqButton;
    }

    public static View getThirdPartyView(AccountLoginView view) {
        return view.thirdPartyView;
    }

    public static ImageView getNormalLoginButton(AccountLoginView view) {
        return view.normalLoginButton;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        // One listener serves the account, WeChat and QQ buttons. It shows a loading dialog and
        // lets PassportApi prepare the passport SDK, and only in onStart does it dispatch on which
        // button was clicked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                PassportInitializer listener = new PassportInitializer(getAppContext()) {
                    @Override
                    public void onError(Context context, int errno, String errmsg) {
                        ToastUtil.show(context, errmsg);

                        getCurrentView(AccountLoginView.this).hideLoading();
                    }

                    @Override
                    public void onStart(Context context) {
                        // view here is the clicked button passed to onClick, compared by identity
                        // with the cached button fields.
                        if (view == getNormalLoginButton(AccountLoginView.this)) {
                            Analytics.getInstance(context).onEvent("login_baidu_click");
                            SapiWebActivityNew.startHorizontalScreenLogin(activity, 4, getCurrentView(AccountLoginView.this));
                        } else if (view == getWechatButton(AccountLoginView.this)) {
                            WeChatQqLoginHelper helper = new WeChatQqLoginHelper(getCurrentView(AccountLoginView.this), getCurrentView(AccountLoginView.this));
                            helper.loginWeChat(1);
                        } else if (view == getQqButton(AccountLoginView.this)) {
                            WeChatQqLoginHelper helper2 = new WeChatQqLoginHelper(getCurrentView(AccountLoginView.this), getCurrentView(AccountLoginView.this));
                            helper2.loginQq(1);
                        }

                        // Loading is hidden as soon as the chosen login has been started, not when
                        // that login completes.
                        getCurrentView(AccountLoginView.this).hideLoading();
                    }
                };

                // Shown before the task starts; either onStart or onError hides it.
                getCurrentView(AccountLoginView.this).showLoading(null);
                PassportApi.startPassportTask(getAppContext(), listener);
            }
        };

        this.normalLoginButton.setOnClickListener(clickListener);
        this.wechatButton.setOnClickListener(clickListener);
        this.qqButton.setOnClickListener(clickListener);

        this.guestButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // In WEAK_LINE mode the guest is logged in locally by GuestLoginHelper with no
                // server call, and the screen finishes with 0 after a 600 ms delay posted to the
                // main thread. The null check keeps getMode from being called on a missing
                // setting.
                if (BDGameSDK.getSetting() != null && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
                    GuestLoginHelper.loginAsGuest(getAppContext());

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            Context context = getAppContext();
                            finishWithResult(0, context.getString(ResourceUtil.getIdentifier(context, "bdp_passport_login", "string")));
                        }
                    }, 600L);
                } else {
                    AccountLoginView base = AccountLoginView.this;
                    base.showLoadingById(ResourceUtil.getIdentifier(base.getAppContext(), "bdp_dialog_loading_login", "string"));

                    // Outside WEAK_LINE mode the guest login goes through PassportApi.refresh. On
                    // code 0 the screen finishes with 0; on any other code the message is shown as
                    // a toast and the screen stays open.
                    PassportApi.refresh(getAppContext(), new ICallback<Object>() {

                        public void onCallback(int code, String message, Object data) {
                            hideLoading();
                            final Context context = getAppContext();

                            if (code == 0) {
                                Analytics.getInstance(host.activity).onEvent("guest_set");
                                String string = context.getString(ResourceUtil.getIdentifier(context, "bdp_passport_login", "string"));
                                finishWithResult(0, string);
                            } else {
                                ToastUtil.show(getAppContext(), message);
                            }
                        }
                    });
                }
            }
        });

        // Without guest login, the close button takes its place. A click cancels with -1002 only
        // while allowCancel is true at the moment of the click.
        if (!this.guestShown) {
            this.guestButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.VISIBLE);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (allowCancel) {
                        Context context = getCurrentView(AccountLoginView.this).getAppContext();
                        Analytics.getInstance(context).onEvent("login_cancle");
                        BaseController currentView = getCurrentView(AccountLoginView.this);

                        Activity activity = currentView.host.activity;
                        String string = activity.getString(ResourceUtil.getIdentifier(activity, "bdp_passport_login_cancel", "string"));
                        currentView.finishWithResult(-1002, string);
                    }
                }
            });

            // allowCancel is read once here, so changing it later does not change the button's
            // visibility.
            if (!this.allowCancel) {
                this.closeButton.setVisibility(View.GONE);
            }
        }

        if (this.smsLoginView != null) {
            // The phone and check-code fields are looked up inside the SMS view by resource name.
            // The check-code field is adjusted only when the phone field is found.
            final EditText phoneField = (EditText) this.smsLoginView.findViewById(ResourceUtil.getIdentifier(this.getAppContext(), "phone", "id"));
            if (phoneField != null) {
                // EditorInfo.IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen
                // editor in landscape.
                phoneField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                phoneField.setText("");
                phoneField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                        // Once the field holds 11 or more characters, the soft keyboard is hidden
                        // if the input method is active.
                        if (phoneField.getText().length() >= 11) {
                            InputMethodManager inputMgr = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMgr.isActive()) {
                                inputMgr.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                            }
                        }
                    }
                });

                EditText codeNum = (EditText) this.smsLoginView.findViewById(ResourceUtil.getIdentifier(getAppContext(), "check_code", "id"));
                codeNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                // The check-code field's parent must supply FrameLayout params, or this cast
                // fails.
                FrameLayout.LayoutParams codeLayout = (FrameLayout.LayoutParams) codeNum.getLayoutParams();
                codeLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // The field fills its parent, with a left margin of four times and a right margin
                // of eight times the value dipToPx returns for 14. For a value of 28 that gives
                // 112 and 224.
                int margin = ScreenUtils.dipToPx(getAppContext(), 14.0F);
                codeLayout.setMargins(4 * margin, 0, margin * 8, 0);
                codeNum.setLayoutParams(codeLayout);
                codeNum.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }

            // Builds the template argument {"sms_login":"native"}, URL-encoded as
            // %7B%22sms_login%22%3A%22native%22%7D. If encoding throws, templateId stays null and
            // null is passed to startSmsViewLogin.
            JSONObject template = new JSONObject();
            String templateId = null;

            try {
                template.put("sms_login", "native");
                templateId = URLEncoder.encode(template.toString(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            SmsViewLoginCallback callback = new SmsViewLoginCallback() {
                // The third-party login row is hidden while the check-code view is shown and
                // restored when that view hides.
                @Override
                public void onCheckCodeViewHide() {
                    getThirdPartyView(AccountLoginView.this).setVisibility(View.VISIBLE);
                }

                @Override
                public void onCheckCodeViewShow() {
                    getThirdPartyView(AccountLoginView.this).setVisibility(View.GONE);
                }

                @Override
                public void onFailure(SapiResult webResult) {
                    // Assumes the result is a WebAuthResult; any other SapiResult subclass would
                    // throw ClassCastException here.
                    WebAuthResult authResult = (WebAuthResult) webResult;

                    new StringBuilder("login onFailed()")
                            .append(String.format("登录失败（%d:%s）", authResult.getResultCode(), authResult.getResultMsg()));
                    Logger.dump();

                    Analytics.getInstance(getAppContext()).onEvent("login_baidu_native_fail");
                    // Routed through onLoginResult with -1001, which shows the message as a toast
                    // and then finishes the screen with -1002.
                    onLoginResult(-1001, authResult.getResultMsg());
                }

                // Offers the web login flow instead. The confirm button starts it and clears the
                // phone field, and the cancel button only dismisses the dialog.
                @Override
                public void onNeedBack(WebAuthResult webResult) {
                    Analytics.getInstance(getAppContext()).onEvent("login_baidu_native_jump");
                    final ConfirmDialog dialog = new ConfirmDialog(host.activity);
                    dialog.setContent("为了您的帐号安全，请走验证流程登录");
                    dialog.setButtonB("去登陆", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SapiWebActivityNew.startHorizontalScreenLogin(host.activity, 4, getCurrentView(AccountLoginView.this));
                            if (phoneField != null) {
                                phoneField.setText("");
                            }

                            // Each show and dismiss of this dialog is skipped once the activity is
                            // finishing, and any exception from them is swallowed so it does not
                            // propagate out of the click.
                            if (!host.activity.isFinishing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }

                            }
                        }
                    });
                    dialog.setButtonA("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!host.activity.isFinishing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, ConfirmDialog.ButtonType.notSuggestion);

                    if (!host.activity.isFinishing()) {
                        try {
                            dialog.show();
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onSuccess(SapiResult webResult) {
                    WebAuthResult authResult = (WebAuthResult) webResult;

                    new StringBuilder("login onSuccess()")
                            .append(String.format("登录成功（%d:%s）", authResult.getResultCode(), authResult.getResultMsg()))
                            .append("account type")
                            .append(authResult.accountType)
                            .append("登录方式")
                            .append(authResult.getLoginType());
                    Logger.dump();

                    Analytics.getInstance(getAppContext()).onEvent("login_baidu_native_success");
                    // Success carries no message; onLoginResult reads the account from the
                    // passport session instead.
                    onLoginResult(0, "");
                }
            };

            // Starts the native SMS login; its results come back through the callback above.
            PassportSDK.getInstance().startSmsViewLogin(callback, templateId);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean show, Bundle args) {
        // Re-runs BaseController's configuration handling each time the screen becomes visible.
        if (show) {
            onConfigChanged();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // While cancelling is allowed, the SMS view is closed before the base class handles back.
        // Otherwise true is returned, so the back key is consumed and the screen stays.
        if (this.allowCancel) {
            this.smsLoginView.close();
            return super.onBackPressed();
        }
        return true;
    }
}
