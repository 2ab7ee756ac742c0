/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.views;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * The passport account screen: account and password, and a button that signs in (or, in
 * register mode, registers the account and signs it in). The listener gets the outcome.
 */
public class LoginView extends LinearLayout {
    public final EditText accountInput;
    public final EditText passwordInput;
    public final Button loginButton;
    private boolean registerMode;
    private WebAuthListener listener;

    public LoginView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        accountInput = new EditText(context);
        accountInput.setHint("帐号");
        accountInput.setSingleLine(true);
        passwordInput = new EditText(context);
        passwordInput.setHint("密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginButton = new Button(context);
        loginButton.setText("登录");
        addView(accountInput);
        addView(passwordInput);
        addView(loginButton);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    public void setRegisterMode(boolean registerMode) {
        this.registerMode = registerMode;
        loginButton.setText(registerMode ? "注册" : "登录");
    }

    public void setWebAuthListener(WebAuthListener listener) {
        this.listener = listener;
    }

    private void submit() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        WebAuthResult result = registerMode ? SapiAccountManager.getInstance().register(account, password)
                : SapiAccountManager.getInstance().login(account, password);
        if (listener == null) {
            return;
        }
        if (result.getResultCode() == 0) {
            listener.beforeSuccess(SapiAccountManager.getInstance().getSession());
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }
}
