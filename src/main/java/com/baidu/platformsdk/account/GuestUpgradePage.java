/*
 * Drives the guest account upgrade screen. createView inflates the layout and captures its views,
 * and onViewCreated builds the two sub-panels and wires the buttons. contentLayout is then swapped
 * between the account binding panel and the phone registration panel. The create-account click
 * sets showingBaiduAccount, isRegisterMode and createAccountView's visibility, and onBackPressed
 * restores them. SdkSettings strings decide which panel appears first and which labels are used.
 * onLoginResult finishes the page on success, offers a failure dialog for two specific codes, and
 * otherwise toasts the error.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public final class GuestUpgradePage extends BaseController implements LoginResultListener {

    /**
     * 标记是否已经升级过
     */
    public boolean hasUpgraded = false;

    /**
     * 为 true 时返回键回到百度帐号绑定页
     */
    public boolean showingBaiduAccount;

    /**
     * 帐号管理的内容区域
     */
    public LinearLayout contentLayout;

    /**
     * 百度绑定页面面板
     */
    public VisitorBindController baiduPanel;

    /**
     * Phone registration panel. Its rootView is built lazily the first time the create-account
     * click switches to it.
     */
    public VisitorPhoneRegisterController visitorPanel;

    /**
     * 升级步骤, 为 0 时显示百度帐号绑定页
     */
    public int upgradeState = 0;

    /**
     * 帐号类型,默认是 1, 为 3 时提示进入支付
     */
    public int accountType = 1;

    /**
     * 标题视图
     */
    public TextView titleView;

    /**
     * Toggle link under the content. Its text, visibility and click behaviour follow
     * isRegisterMode and the bindModeDefault setting.
     */
    public TextView createAccountView;

    /**
     * 返回按钮
     */
    public ImageView backButton;

    /**
     * 关闭按钮
     */
    public ImageView closeButton;

    /**
     * True while the next createAccountView click should switch into phone registration. The click
     * flips it, and onBackPressed sets it back to true.
     */
    public boolean isRegisterMode = true;

    public ImageView iconView;

    /**
     * type is stored as accountType, which onLoginResult reads only to choose the success message.
     */
    public GuestUpgradePage(ControllerManager host, int type) {
        super(host);
        this.accountType = type;
    }

    @Override public final View createView(Activity context) {
        // Views are looked up by resource name through ResourceUtil. onViewCreated and
        // onBackPressed dereference these fields, so they rely on createView having run first.
        View root = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "bdp_view_controller_account_upgrade", "layout"), null);
        backButton = (ImageView) root.findViewById(ResourceUtil.getResId(context, "imgBack", "id"));
        titleView = (TextView) root.findViewById(ResourceUtil.getResId(context, "txtTitle", "id"));
        iconView = (ImageView) root.findViewById(ResourceUtil.getResId(context, "img_top", "id"));
        closeButton = (ImageView) root.findViewById(ResourceUtil.getResId(context, "imgClose", "id"));
        contentLayout = (LinearLayout) root.findViewById(ResourceUtil.getResId(context, "linView", "id"));
        createAccountView = (TextView) root.findViewById(ResourceUtil.getResId(context, "txtCreateAccount", "id"));
        return root;
    }

    /**
     * resultCode 0 counts as success. The success path finishes the page with 0 whether or not a
     * current user exists for the toast.
     */
    @Override public final void onLoginResult(int resultCode, String resultDesc) {
        if (resultCode == 0) {
            String tips = host.activity.getString(ResourceUtil.getResId(getAppContext(), "bdp_account_auto_logining", "string"));
            // Example: accountType 3 replaces the auto-login text with the enter-pay text; any
            // other value keeps the auto-login text.
            if (this.accountType == 3) {
                tips = host.activity.getString(ResourceUtil.getResId(getAppContext(), "bdp_account_enter_pay", "string"));
            }
            Context context = getAppContext();

            SchemeWhitelist.init();
            BDPlatformUser user = SchemeWhitelist.getInstance().getCurrentUser(getAppContext());
            // The custom toast, inflated from bdp_dialog_visitor_bind_success with the user's
            // display name as its title, appears only when a current user is found.
            if (user != null) {
                String displayName = user.getDisplayName();

                Toast toast = new Toast(context);
                View toastView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "bdp_dialog_visitor_bind_success", "layout"), null);

                TextView textView = (TextView) toastView.findViewById(ResourceUtil.getResId(context, "txt_tip", "id"));
                TextView tvTitle = (TextView) toastView.findViewById(ResourceUtil.getResId(context, "tv_guest_title", "id"));
                tvTitle.setText(displayName);

                if (tips != null) {
                    textView.setText(tips);
                }
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            this.finishWithResult(0, getAppContext()
                    .getString(ResourceUtil.getResId(getAppContext(), "bdp_passport_login", "string")));
        } else if (resultCode == 80011 || resultCode == 80012) {// 这两个错误码弹出升级失败对话框
            final GuestUpgradeFailedDialog failedDialog = new GuestUpgradeFailedDialog(host.activity);
            failedDialog.setCanceledOnTouchOutside(false);
            failedDialog.setContent(resultDesc);
            // The account-change button just closes the failure dialog and leaves the page open.
            failedDialog.setAccountChangeListener(true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failedDialog.dismiss();
                }
            });
            // The login button swaps the failure dialog for a confirmation dialog whose content
            // and first button text are formatted with the session username.
            failedDialog.setAccountLoginListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failedDialog.dismiss();

                    final Context ctx = host.activity;
                    final ConfirmDialog dialog = new ConfirmDialog(ctx);
                    String name = SapiAccountManager.getInstance().getSession().username;
                    dialog.setContent(ctx.getString(ResourceUtil.getResId(ctx, "bdp_account_giveup_ensure", "string"), name));
                    dialog.setButtonA(ctx.getString(ResourceUtil.getResId(ctx, "bdp_account_giveup_ensure_comfirm", "string"), name),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    final Activity activity = host.activity;
                                    LoginManager.init(activity);
                                    // Without a registered login callback no request is sent, and
                                    // the page finishes below at once.
                                    if (LoginManager.Holder.instance.loginCallback != null) {
                                        // The loading indicator shown here is hidden in the
                                        // request callback, whatever the result.
                                        showLoadingById(ResourceUtil.getResId(activity, "bdp_dialog_loading_login", "string"));
                                        SapiAccount session = SapiAccountManager.getInstance().getSession();
                                        String bduss = session.bduss;
                                        PassportApi.accountLogin(activity, session.username, bduss, session.uid, new ICallback<Object>() {
                                            @Override
                                            public void onCallback(int code, String desc, Object data) {
                                                // A performance tag records whether the login call
                                                // returned 0, before the loading indicator is
                                                // removed.
                                                TagManager.addTagAndUpload(activity, PerformanceTag.create(204).withState(code == 0));
                                                hideLoading();
                                                // On success the stored login callback receives code
                                                // 0 and the page finishes with 0. On failure only desc
                                                // is shown in a toast and the page stays.
                                                if (code == 0) {
                                                    ICallback<Void> callback = LoginManager.Holder.instance.loginCallback;
                                                    callback.onCallback(0, activity.getString(ResourceUtil.getResId(activity, "bdp_passport_login", "string")), null);
                                                    finishWithResult(0, getAppContext().getString(ResourceUtil.getResId(getAppContext(), "bdp_passport_login", "string")));
                                                    return;
                                                }
                                                ToastUtil.show(activity, desc);
                                            }
                                        });
                                        // The statistics user id is set as soon as the request is
                                        // sent, before its result is known. The return keeps the
                                        // page open until the callback decides.
                                        StatService.setUserId(activity, session.uid);
                                        return;
                                    }
                                    finishWithResult(0, getAppContext().getString(ResourceUtil.getResId(getAppContext(), "bdp_passport_login", "string")));
                                }
                            });
                    // Cancelling just closes the confirmation and shows a long toast; the page
                    // stays where it is.
                    dialog.setButtonB(ctx.getString(ResourceUtil.getResId(ctx, "bdp_account_giveup_ensure_cancle", "string")), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            Toast.makeText(ctx, ResourceUtil.getResId(ctx, "bdp_account_giveup_ensure_toast", "string"), Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                    dialog.show();
                }
            });
            failedDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failedDialog.dismiss();
                }
            });

            // The page itself is not finished on this path; only the dialog buttons decide what
            // happens next.
            failedDialog.show();
        } else {
            // Any other nonzero code shows resultDesc as a toast and leaves the page unchanged.
            ToastUtil.show(getAppContext(), resultDesc);
        }
    }

    /**
     * Switches the content area to the account binding panel. The back button is hidden but keeps
     * its space (INVISIBLE). showingBaiduAccount is cleared, so onBackPressed no longer consumes
     * the key. upgradeState returns to 0, and a guest_up_baidu analytics event is sent.
     */
    private void showBaiduBind() {
        this.host.hideKeyboard();
        this.showingBaiduAccount = false;

        this.titleView.setText(ResourceUtil.getResId(getAppContext(), "bdp_account_bind_bd_account", "string"));
        this.iconView.setImageResource(ResourceUtil.getResId(getAppContext(), "bdp_icon_baidu", "drawable"));

        this.backButton.setVisibility(View.INVISIBLE);
        // Removing all views first keeps only one panel in the content area.
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(baiduPanel.getView());
        this.upgradeState = 0;

        Analytics.of(host.activity).event("guest_up_baidu");
    }

    @Override public final void onViewCreated(Activity activity, View contentView) {
        // Both panels are built from this page, passed as both constructor arguments.
        this.baiduPanel = new VisitorBindController(this, this);
        this.visitorPanel = new VisitorPhoneRegisterController(this, this);

        this.contentLayout.removeAllViews();
        // 配置值为 0 时先显示百度帐号绑定页
        String begin = SdkSettings.SettingsHolder.instance.payChannel;
        if (!TextUtils.isEmpty(begin)) {
            this.upgradeState = Integer.parseInt(begin);
            if (this.upgradeState == 0) {
                this.showBaiduBind();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the guest-forbid note is shown, the close click is swallowed; otherwise
                // the host's finishAll is called.
                if (VisitorBindActivity.showIsGuestforbidNote(getAppContext())) {
                    return;
                }
                host.finishAll();
            }
        });

        createAccountView.setText(ResourceUtil.getResId(host.activity, "bdp_account_username_register", "string"));

        createAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Register-mode branch: flips the mode off. Only when bindModeDefault is "1" does
                // it show the phone registration panel, with back visible and close hidden. In
                // that case showingBaiduAccount becomes true, so the back key returns to the
                // binding panel.
                if (isRegisterMode) {
                    isRegisterMode = !isRegisterMode;
                    String bindModeDefaultStr = SdkSettings.SettingsHolder.instance.bindModeDefault;
                    // An empty bindModeDefault skips the panel switch, but the text change and
                    // hiding below still happen.
                    if (!TextUtils.isEmpty(bindModeDefaultStr)) {
                        int bindModeDefault = Integer.parseInt(bindModeDefaultStr);

                        if (bindModeDefault == 1) {
                            host.hideKeyboard();

                            showingBaiduAccount = true;
                            titleView.setText(ResourceUtil.getResId(getAppContext(), "bdp_account_reg_by_phone_baidu", "string"));
                            iconView.setImageResource(ResourceUtil.getResId(getAppContext(), "bdp_icon_baidu", "drawable"));

                            backButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.INVISIBLE);

                            // 保证没有其它的内容中在
                            contentLayout.removeAllViews();
                            // initView runs only while rootView is null, so later clicks reuse the
                            // same view.
                            if (visitorPanel.rootView == null) {
                                visitorPanel.initView();
                            }
                            contentLayout.addView(visitorPanel.rootView);
                        }

                    }
                    createAccountView.setText(ResourceUtil.getResId(host.activity, "bdp_account_reg_user_name", "string"));
                    // onBackPressed later restores the text, isRegisterMode and this visibility.
                    createAccountView.setVisibility(View.GONE);
                } else {
                    // Other branch: flips back to register mode and relabels the link for
                    // bindModeDefault 1 or 2. Other values leave the text as it is, and visibility
                    // is not touched here.
                    isRegisterMode = !isRegisterMode;
                    String bindModeDefaultStr = SdkSettings.SettingsHolder.instance.bindModeDefault;
                    if (!TextUtils.isEmpty(bindModeDefaultStr)) {
                        int bindModeDefault = Integer.parseInt(bindModeDefaultStr);
                        switch (bindModeDefault) {
                        case 1:
                            createAccountView.setText(ResourceUtil.getResId(host.activity, "bdp_account_reg_user_use_bd", "string"));
                            break;
                        case 2:
                            createAccountView.setText(ResourceUtil.getResId(host.activity, "bdp_account_reg_user_use_dkphone", "string"));
                            break;

                        default:
                            break;
                        }
                    }

                }
            }
        });
    }

    @Override
    public final void onVisibilityChanged(boolean flag, Bundle parameters) {
        if (flag) {
            this.onConfigChanged();
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (VisitorBindActivity.showIsGuestforbidNote(getAppContext())) {
            return true;
        }
        // Example: with payChannel "0" and bindModeDefault "1", a createAccountView click shows
        // the phone panel. Back then restores the link, the close button and the binding panel,
        // and showBaiduBind clears showingBaiduAccount, so the next back returns false. With
        // another payChannel, the phone panel stays and showingBaiduAccount remains true.
        if (showingBaiduAccount) {
            if (createAccountView != null) {
                isRegisterMode = true;
                createAccountView.setText(ResourceUtil.getResId(host.activity, "bdp_account_fast_play", "string"));
                createAccountView.setVisibility(View.VISIBLE);
            }

            closeButton.setVisibility(View.VISIBLE);
            String begin = SdkSettings.SettingsHolder.instance.payChannel;
            if (!TextUtils.isEmpty(begin)) {
                this.upgradeState = Integer.parseInt(begin);
                if (this.upgradeState == 0) {
                    this.showBaiduBind();
                }
            }
            return true;
        }

        return false;
    }

}
