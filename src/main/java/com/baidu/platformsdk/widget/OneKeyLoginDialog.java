/*
 * Offers sign-in with this device's phone number and runs it in two steps. The login button logs a
 * click event and starts PassportSDK's one-key login with the sign given at construction. On
 * success the dialog closes, and exchangeSession sends the passport session's username, bduss and
 * uid to PassportApi.accountLogin while the controller shows its loading view. The server code
 * decides the end: 0 finishes the controller with result 0, 95 shows the forbidden-account dialog,
 * and any other code, like a passport failure, shows the message and switches to account login.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AutoLoginController;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.forbidden.AccountForbiddenDialog;
import com.baidu.platformsdk.forbidden.DismissCallback;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * One-key sign-in with the phone number of this device: the login button signs in through
 * passport with the sign, exchanges the session with the server and finishes the auto-login
 * screen with 0; button A leads to the other sign-ins. A failure shows its message and leads to
 * the other sign-ins.
 */
public final class OneKeyLoginDialog extends BaseDialog {
    private final Activity activity;
    private final String sign;
    /**
     * Shared with the auto-login screen: it shows and hides the loading view and takes either the
     * final result or the switch to account login.
     */
    private final AutoLoginController controller;
    private String phoneText;
    private View.OnClickListener buttonAListener;

    public OneKeyLoginDialog(Activity activity, String sign, AutoLoginController controller) {
        super(activity);
        this.activity = activity;
        this.sign = sign;
        this.controller = controller;
        // The back key does not close this dialog, so it ends only through a button or a login
        // result.
        setCancelable(false);
    }

    /**
     * setButtonA and setText only store their values; onInflateView applies them on the first
     * show, so call them before that.
     */
    public void setButtonA(View.OnClickListener listener) {
        this.buttonAListener = listener;
    }

    /** The masked phone number shown. */
    public void setText(String phone) {
        this.phoneText = phone;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View root = inflater.inflate(ResourceUtil.getIdentifier(activity, "bdp_dialog_one_key_login", "layout"), null);
        TextView phoneView = (TextView) root.findViewById(ResourceUtil.getIdentifier(activity, "txt_phone", "id"));
        Button loginButton = (Button) root.findViewById(ResourceUtil.getIdentifier(activity, "btn_one_key_login", "id"));
        Button otherButton = (Button) root.findViewById(ResourceUtil.getIdentifier(activity, "btn_other_account", "id"));
        phoneView.setText(phoneText);
        // A null buttonAListener leaves the other-account button doing nothing.
        otherButton.setOnClickListener(buttonAListener);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance(activity).onEvent("one_key_login_click");
                // The listener runs when passport answers; sign is passed as the call's second
                // argument.
                PassportSDK.getInstance().loadOneKeyLogin(new WebAuthListener() {
                    @Override
                    public void onSuccess(WebAuthResult result) {
                        // Both branches dismiss first, so this dialog is gone whichever screen or
                        // toast follows.
                        dismiss();
                        exchangeSession();
                    }

                    @Override
                    public void onFailure(WebAuthResult result) {
                        dismiss();
                        ToastUtil.show(activity, result.getResultMsg());
                        AutoLoginController.switchToAccountLogin(controller);
                    }

                    // Left empty: nothing is done with the account before success.
                    @Override
                    public void beforeSuccess(SapiAccount account) {
                    }
                }, sign);
            }
        });
        return root;
    }

    private void exchangeSession() {
        // Relies on the session that passport stored on success; its username, bduss and uid are
        // what the server exchange uses.
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        controller.showLoadingById(ResourceUtil.getIdentifier(activity, "bdp_dialog_loading_login", "string"));
        PassportApi.accountLogin(activity, session.username, session.bduss, session.uid, new ICallback<Object>() {
            @Override
            public void onCallback(int code, String message, Object data) {
                // The loading view is hidden before checking the code, so no branch leaves it
                // showing.
                controller.hideLoading();
                if (code == 0) {
                    controller.finishWithResult(0, activity.getString(ResourceUtil.getIdentifier(activity, "bdp_passport_login", "string")));
                } else if (code == 95) {
                    AccountForbiddenDialog.show(activity, message, new DismissCallback() {
                        @Override
                        public void onCallback() {
                            AutoLoginController.switchToAccountLogin(controller);
                        }
                    });
                } else {
                    ToastUtil.show(activity, message);
                    AutoLoginController.switchToAccountLogin(controller);
                }
            }
        });
    }
}
