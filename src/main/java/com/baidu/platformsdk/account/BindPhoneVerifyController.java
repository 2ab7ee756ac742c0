/*
 * Screen that checks the currently bound phone before it is changed: the user requests a code,
 * types it, and after a successful check moves on to BindPhoneController with the old phone and
 * code. createView inflates the layout and finds views by resource name, and onViewCreated wires
 * the listeners. requestVerifyCode calls PassportApi.query and starts a countdown when the request
 * succeeds. The next button submits the code through PassportApi.setPhone, and onBindResult then
 * pushes the next controller. The oldPhone and oldCode fields are filled by these handlers and
 * read later in onBindResult.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.forbidden.PeriodicHandler;
import com.baidu.platformsdk.account.user.PhoneBindResult;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ToastUtil;

public final class BindPhoneVerifyController extends BaseController {
    public ImageView closeView;
    public TextView descView;
    public LinearLayout boundPhoneLayout;
    public TextView boundPhoneText;
    public Button getCodeButton;
    public TextView sentTipView;
    public EditText codeInput;
    public ImageView clearCodeIcon;
    public Button nextButton;

    /**
     * Set only when the code request returns data; otherwise it keeps its previous value, possibly
     * null, and is forwarded as is.
     */
    public String oldPhone;
    /**
     * Captured from the input when the next button is tapped.
     */
    public String oldCode;

    public BindPhoneVerifyController(ControllerManager manager) {
        super(manager);
    }

    @Override
    public final View createView(Activity activity) {
        // Views are resolved by name through ResourceUtil, and the layout is inflated without a
        // parent. This must run before onViewCreated, which uses every field set here.
        View view = LayoutInflater.from(activity)
                .inflate(ResourceUtil.getId(getAppContext(),
                        "bdp_view_controller_account_bind_phone_check_phone", "layout"),
                        null);
        closeView = (ImageView) view.findViewById(ResourceUtil.getId(getAppContext(), "imgClose",
                "id"));
        descView = (TextView) view.findViewById(ResourceUtil.getId(getAppContext(), "txtDes",
                "id"));
        boundPhoneLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(getAppContext(),
                "linBindedPhone", "id"));
        boundPhoneText = (TextView) view.findViewById(ResourceUtil.getId(getAppContext(), "txtBindedPhone",
                "id"));
        getCodeButton = (Button) view.findViewById(ResourceUtil.getId(getAppContext(), "btnGetVerifycode",
                "id"));
        sentTipView = (TextView) view.findViewById(ResourceUtil.getId(getAppContext(),
                "txtSentTip", "id"));
        codeInput = (EditText) view.findViewById(ResourceUtil.getId(getAppContext(), "edtVerifycode",
                "id"));
        clearCodeIcon = (ImageView) view.findViewById(ResourceUtil.getId(getAppContext(), "imgVerifycodeDel",
                "id"));
        nextButton = (Button) view.findViewById(ResourceUtil.getId(getAppContext(), "btnNext",
                "id"));
        return view;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host flow, not only this screen.
                host.finishAll();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the input has focus and holds text; the focus
                // listener below applies the same rule when focus changes.
                clearCodeIcon.setVisibility((codeInput.isFocused() && s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                updateNextButton();
            }
        });
        codeInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        clearCodeIcon
                                .setVisibility((hasFocus && codeInput.getText().length() > 0) ? View.VISIBLE
                                        : View.INVISIBLE);
                    }
                });
        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides the icon and disables the next
                // button.
                codeInput.setText("");
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field so onBindResult can forward it to the next screen.
                oldCode = codeInput.getText().toString();
                // An empty code shows a toast and refocuses the input without calling the API.
                if (TextUtils.isEmpty(oldCode)) {
                    ToastUtil.show(getAppContext(), ResourceUtil.getId(getAppContext(), "bdp_error_empty_verifycode", "string"));
                    codeInput.requestFocus();
                    return;
                }
                // The loading dialog is shown only when setPhone returns true, meaning the request
                // was started; onBindResult hides it when the result arrives.
                if (PassportApi.setPhone(getAppContext(), oldCode,
                        new ICallback() {
                            @Override
                            public void onCallback(int status, String result, Object data) {
                                onBindResult(
                                        status,
                                        result);
                            }
                        })) {
                    showLoadingById(ResourceUtil.getId(getAppContext(), "bdp_dialog_loading_verify", "string"));
                }
            }
        });

        // Sets the initial enabled state, since the watcher only fires on later edits.
        updateNextButton();

        // The superclass hook runs after all listeners are attached.
        super.onViewCreated(activity, view);
    }

    /**
     * 更新“下一步”按钮状态
     */
    private void updateNextButton() {
        // Enabled exactly when the input is non-empty.
        nextButton.setEnabled(!TextUtils.isEmpty(codeInput.getText().toString()));
    }

    /**
     * 倒计时
     */
    public static final class VerifyCodeCountdown extends PeriodicHandler {
        /**
         * The controller is passed on as the context object that onTick and onFinish receive and
         * cast back.
         */
        public VerifyCodeCountdown(BindPhoneVerifyController controller) {
            super(controller);
        }

        @Override
        public final void onTick(Object context, int countTime) {
            BindPhoneVerifyController controller = (BindPhoneVerifyController) context;
            // The label shows the seconds left as 60 - countTime, so countTime 15 shows 45. Once
            // countTime reaches 60, or the host activity is finishing, the countdown stops.
            if (countTime < 60
                    && !controller.host.activity.isFinishing()) {
                controller.getCodeButton
                        .setText(controller.getAppContext().getString(
                                ResourceUtil.getId(controller.getAppContext(), "bdp_account_bind_phone_check_phone_verifycode_reget", "string"), (60 - countTime)));
            } else {
                stop();
            }
        }

        @Override
        public final void onFinish(Object context) {
            BindPhoneVerifyController controller = (BindPhoneVerifyController) context;
            // Restores the get-code label, re-enables the button and hides the sent tip.
            controller.getCodeButton
                    .setText(ResourceUtil.getId(controller.getAppContext(),
                            "bdp_account_bind_phone_check_phone_verifycode_get", "string"));
            controller.getCodeButton.setEnabled(true);
            controller.sentTipView.setVisibility(View.INVISIBLE);
        }
    }

    private void requestVerifyCode() {
        // On status 0 it shows the sent tip and starts a countdown. The button stays disabled, as
        // set below, until the countdown's onFinish enables it again.
        ICallback callback = new ICallback<PhoneBindResult>() {
            @Override
            public void onCallback(int status, String result, PhoneBindResult data) {
                if (status == 0) {
                    sentTipView.setVisibility(View.VISIBLE);
                    new VerifyCodeCountdown(BindPhoneVerifyController.this)
                            .start();

                    // With null data the description stays visible and oldPhone keeps its earlier
                    // value.
                    if (data != null) {
                        oldPhone = data.phone;
                        boundPhoneText.setText(oldPhone);
                        boundPhoneLayout.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the button and label are restored and the server message is
                    // shown.
                    getCodeButton
                            .setEnabled(true);
                    getCodeButton
                            .setText(ResourceUtil.getId(getAppContext(),
                                    "bdp_account_bind_phone_check_phone_verifycode_get", "string"));
                    ToastUtil.show(getAppContext(), result);
                }
            }
        };

        // False means the request could not be started, so the button is left as is and a
        // token-invalid toast is shown. On true the button is disabled at once, so further taps
        // cannot start another request while this one is pending.
        boolean success = PassportApi.query(getAppContext(), callback);
        if (success) {
            getCodeButton
                    .setEnabled(false);
            getCodeButton
                    .setText(ResourceUtil.getId(getAppContext(),
                            "bdp_account_bind_phone_check_phone_verifycode_getting", "string"));
        } else {
            ToastUtil.show(getAppContext(), ResourceUtil.getId(getAppContext(), "bdp_error_token_invalid", "string"));
        }
    }

    /**
     * 绑定结果回调
     */
    protected void onBindResult(int status, String result) {
        hideLoading();
        if (status == 0) {
            // Reuses savedState when present, so any keys it already holds go along with the
            // binding type 2 and the old phone and code.
            Bundle bundle = savedState != null ? savedState : new Bundle();
            bundle.putInt("bundle_key_binding_type",
                    2);
            bundle.putString("bundle_key_old_phone_no", oldPhone);
            bundle.putString("bundle_key_old_phone_code", oldCode);
            BindPhoneController controller = new BindPhoneController(host);
            host.pushController(controller, bundle);
        } else {
            // On failure the user stays on this screen with the message shown.
            ToastUtil.show(getAppContext(), result);
        }
    }

}
