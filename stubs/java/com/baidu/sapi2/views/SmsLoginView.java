/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SmsViewLoginCallback;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * SMS sign-in view. Its first EditText takes the phone (the editor action sends the code), its
 * second the code (the editor action signs in); the callback of PassportSDK.startSmsViewLogin is
 * told.
 */
public class SmsLoginView extends FrameLayout {
    private EditText phoneInput;
    private EditText codeInput;

    public SmsLoginView(Context context) {
        super(context);
    }

    public SmsLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findInputs(this);
        if (phoneInput != null) {
            phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    sendCode();
                    return true;
                }
            });
        }
        if (codeInput != null) {
            codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    login();
                    return true;
                }
            });
        }
    }

    private void findInputs(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                if (phoneInput == null) {
                    phoneInput = (EditText) child;
                } else if (codeInput == null) {
                    codeInput = (EditText) child;
                }
            } else if (child instanceof ViewGroup) {
                findInputs((ViewGroup) child);
            }
        }
    }

    public void sendCode() {
        SmsViewLoginCallback callback = PassportSDK.getInstance().getSmsViewLoginCallback();
        if (callback == null) {
            return;
        }
        if (SapiAccountManager.getInstance().sendSmsCode(phoneInput.getText().toString())) {
            callback.onCheckCodeViewShow();
        } else {
            WebAuthResult result = new WebAuthResult();
            result.setResultCode(SapiResult.ERROR_CODE_NO_ACCOUNT);
            result.setResultMsg("手机号未注册");
            callback.onFailure(result);
        }
    }

    public void login() {
        SmsViewLoginCallback callback = PassportSDK.getInstance().getSmsViewLoginCallback();
        if (callback == null) {
            return;
        }
        WebAuthResult result = SapiAccountManager.getInstance().loginBySms(phoneInput.getText().toString(),
                codeInput.getText().toString());
        callback.onCheckCodeViewHide();
        if (result.getResultCode() == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }

    /** Ends the SMS sign-in: the callback is told nothing more. */
    public void close() {
        PassportSDK.getInstance().startSmsViewLogin(null, null);
    }
}
