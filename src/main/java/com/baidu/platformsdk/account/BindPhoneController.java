/*
 * Runs the screen that binds a phone number to the account, in one of three modes taken from the
 * incoming Bundle. Mode 0 sends only the phone number, mode 1 also sends an email code, and mode 2
 * also sends the old phone's number and code. createView must run before onViewCreated, because
 * the listeners wired there use the widget fields it fills. The get-code button calls a
 * PassportApi verify method, and a successful reply starts BindCountdown, which relabels the
 * button each tick for 60 seconds. Submit calls a sendCode overload and passes the reply to
 * onBindResult, which on success pushes AccountSuccessTipController with the masked number.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.forbidden.PeriodicHandler;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.PhoneNumberUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ToastUtil;

public final class BindPhoneController extends BaseController {
    private Button btnGetVerifycode;
    private Button btnSubmit;
    /**
     * Stays null until the first successful code request, and each later success replaces it with
     * a new countdown.
     */
    private BindCountdown countdown;
    private EditText edtPhoneNo;
    private EditText edtVerifycode;
    private ImageView imgClose;
    private ImageView imgPhoneNoDel;
    private ImageView imgVerifycodeDel;
    /**
     * Picks the PassportApi overloads and the text keys. A value other than 0, 1 or 2 sends
     * nothing, so both buttons fall through to the token-invalid toast.
     */
    private int mBindingType;
    /**
     * This and the next two fields are reloaded each time the screen is shown with a bundle. They
     * are null when the bundle lacks the key, and are only used in the modes that need them.
     */
    private String mEmailCode;
    private String mOldPhoneCode;
    private String mOldPhoneNo;
    private TextView txtBack;
    private TextView txtNewTip;
    private TextView txtSentTip;
    private TextView txtTip;
    private TextView txtTitle;

    public BindPhoneController(ControllerManager host) {
        super(host);
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle bundle) {
        // Hiding the screen, or showing it with no bundle, keeps the previous mode, codes and
        // texts.
        if (visible && bundle != null) {
            // A missing key gives mode 0.
            this.mBindingType = bundle.getInt("bundle_key_binding_type", 0);
            this.mEmailCode = bundle.getString("bundle_key_email_code");
            this.mOldPhoneNo = bundle.getString("bundle_key_old_phone_no");
            this.mOldPhoneCode = bundle.getString("bundle_key_old_phone_code");
            // There is no default branch, so an unknown mode leaves the title and tips as the
            // layout set them.
            switch (this.mBindingType) {
                case 0:
                case 1:
                    this.txtTitle.setText(ResourceUtil.getResourceId(getAppContext(), "bdp_account_bind_phone_title", "string"));
                    this.txtTip.setVisibility(View.VISIBLE);
                    // Modes 0 and 1 keep txtNewTip's space in the layout with INVISIBLE. Mode 2
                    // uses GONE for txtTip, which removes its space.
                    this.txtNewTip.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    this.txtTitle.setText(ResourceUtil.getResourceId(getAppContext(), "bdp_account_bind_phone_new_title", "string"));
                    this.txtTip.setVisibility(View.GONE);
                    this.txtNewTip.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The base class is told only after the fields and texts for the new mode are set.
        super.onVisibilityChanged(visible, bundle);
    }

    @Override
    public final View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(getAppContext(), "bdp_view_controller_account_bind_phone", "layout"), null);
        // Every widget is looked up by its resource name through ResourceUtil, so the layout must
        // define each of these ids.
        this.txtTitle = (TextView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "txtTitle", "id"));
        this.txtBack = (TextView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "txtBack", "id"));
        this.imgClose = (ImageView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "imgClose", "id"));
        this.txtTip = (TextView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "txtTip", "id"));
        this.edtPhoneNo = (EditText) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "edtPhoneNo", "id"));
        this.imgPhoneNoDel = (ImageView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "imgPhoneNoDel", "id"));
        this.btnGetVerifycode = (Button) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "btnGetVerifycode", "id"));
        this.txtSentTip = (TextView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "txtSentTip", "id"));
        this.edtVerifycode = (EditText) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "edtVerifycode", "id"));
        this.imgVerifycodeDel = (ImageView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "imgVerifycodeDel", "id"));
        this.btnSubmit = (Button) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "btnSubmit", "id"));
        this.txtNewTip = (TextView) view.findViewById(ResourceUtil.getResourceId(getAppContext(), "txtNewTip", "id"));
        return view;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        // A back link is offered only when isKeepAlive is true. It pops just this controller,
        // while imgClose below finishes every controller.
        if (isKeepAlive()) {
            this.txtBack.setVisibility(View.VISIBLE);
            this.txtBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    BindPhoneController.this.host.popController();
                }
            });
        } else {
            this.txtBack.setVisibility(View.INVISIBLE);
        }
        this.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                BindPhoneController.this.host.finishAll();
            }
        });
        this.edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has focus and text. The focus listener
                // below covers focus changes, since this watcher runs only on edits.
                if (BindPhoneController.this.edtPhoneNo.isFocused() && editable.length() > 0) {
                    BindPhoneController.this.imgPhoneNoDel.setVisibility(View.VISIBLE);
                } else {
                    BindPhoneController.this.imgPhoneNoDel.setVisibility(View.INVISIBLE);
                }
                BindPhoneController.this.updateSubmitButton();
                // Editing the phone number cancels a running resend countdown
                if (BindPhoneController.this.countdown != null && BindPhoneController.this.countdown.running) {
                    BindPhoneController.this.countdown.stop();
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        this.edtPhoneNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view2, boolean hasFocus) {
                if (!hasFocus || BindPhoneController.this.edtPhoneNo.getText().length() <= 0) {
                    BindPhoneController.this.imgPhoneNoDel.setVisibility(View.INVISIBLE);
                } else {
                    BindPhoneController.this.imgPhoneNoDel.setVisibility(View.VISIBLE);
                }
            }
        });
        this.edtPhoneNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action, such as Done or Next, only hides the keyboard. Returning true
                // consumes it, so the default action does not run.
                BindPhoneController.this.host.hideKeyboard();
                return true;
            }
        });
        this.imgPhoneNoDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // Clearing the text fires afterTextChanged, which hides the icon, disables submit
                // and stops a running countdown.
                BindPhoneController.this.edtPhoneNo.setText("");
            }
        });
        this.btnGetVerifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                String phoneNo = BindPhoneController.this.edtPhoneNo.getText().toString();
                // Only emptiness is checked here. The number's format is not validated before it
                // is sent.
                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtil.show(BindPhoneController.this.getAppContext(), ResourceUtil.getResourceId(BindPhoneController.this.getAppContext(), "bdp_error_empty_phone_no", "string"));
                    BindPhoneController.this.edtPhoneNo.requestFocus();
                    return;
                }
                // On success the button stays disabled and BindCountdown's onFinish is what
                // re-enables it. On failure the button is re-enabled at once, its label is
                // restored and the server message is shown.
                ICallback callback = new ICallback() {
                    @Override
                    public final void onCallback(int resultCode, String resultMsg, Object extra) {
                        if (resultCode == 0) {
                            BindPhoneController.this.txtSentTip.setVisibility(View.VISIBLE);
                            BindPhoneController.this.countdown = new BindCountdown(BindPhoneController.this);
                            BindPhoneController.this.countdown.start();
                            return;
                        }
                        BindPhoneController.this.btnGetVerifycode.setEnabled(true);
                        BindPhoneController.this.btnGetVerifycode.setText(ResourceUtil.getResourceId(BindPhoneController.this.getAppContext(), "bdp_account_bind_phone_verifycode_get", "string"));
                        ToastUtil.show(BindPhoneController.this.getAppContext(), resultMsg);
                    }
                };
                // Stays false when the mode is unknown or when the chosen PassportApi call returns
                // false.
                boolean sendPhoneCode = false;
                switch (BindPhoneController.this.mBindingType) {
                    case 0:
                        sendPhoneCode = PassportApi.verify(BindPhoneController.this.getAppContext(), phoneNo, callback);
                        break;
                    case 1:
                        sendPhoneCode = PassportApi.verify(BindPhoneController.this.getAppContext(), phoneNo, BindPhoneController.this.mEmailCode, callback);
                        break;
                    case 2:
                        sendPhoneCode = PassportApi.verifySecondary(BindPhoneController.this.getAppContext(), phoneNo, BindPhoneController.this.mOldPhoneCode, callback);
                        break;
                }
                // The button is disabled and shows the getting label while the request is pending,
                // which blocks a duplicate request.
                if (sendPhoneCode) {
                    BindPhoneController.this.btnGetVerifycode.setEnabled(false);
                    BindPhoneController.this.btnGetVerifycode.setText(ResourceUtil.getResourceId(BindPhoneController.this.getAppContext(), "bdp_account_bind_phone_verifycode_getting", "string"));
                    return;
                }
                // A false return means no request went out, so the button stays enabled for
                // another try.
                ToastUtil.show(BindPhoneController.this.getAppContext(), ResourceUtil.getResourceId(BindPhoneController.this.getAppContext(), "bdp_error_token_invalid", "string"));
            }
        });
        this.edtVerifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                // The same focus-and-text rule as the phone field applies, but editing the code
                // does not touch the countdown.
                if (BindPhoneController.this.edtVerifycode.isFocused() && editable.length() > 0) {
                    BindPhoneController.this.imgVerifycodeDel.setVisibility(View.VISIBLE);
                } else {
                    BindPhoneController.this.imgVerifycodeDel.setVisibility(View.INVISIBLE);
                }
                BindPhoneController.this.updateSubmitButton();
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        this.edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view2, boolean hasFocus) {
                if (!hasFocus || BindPhoneController.this.edtVerifycode.getText().length() <= 0) {
                    BindPhoneController.this.imgVerifycodeDel.setVisibility(View.INVISIBLE);
                } else {
                    BindPhoneController.this.imgVerifycodeDel.setVisibility(View.VISIBLE);
                }
            }
        });
        this.imgVerifycodeDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                BindPhoneController.this.edtVerifycode.setText("");
            }
        });
        this.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // It is final because the callback captures it, so the success screen shows the
                // number that was submitted even if the field is edited while the request runs.
                final String phoneNo = BindPhoneController.this.edtPhoneNo.getText().toString();
                String verifyCode = BindPhoneController.this.edtVerifycode.getText().toString();
                ICallback callback = new ICallback() {
                    @Override
                    public final void onCallback(int resultCode, String resultMsg, Object extra) {
                        BindPhoneController.this.onBindResult(resultCode, resultMsg, phoneNo);
                    }
                };
                boolean bindPhone = false;
                switch (BindPhoneController.this.mBindingType) {
                    case 0:
                        bindPhone = PassportApi.sendCode(BindPhoneController.this.getAppContext(), phoneNo, verifyCode, callback);
                        break;
                    case 1:
                        bindPhone = PassportApi.sendCode(BindPhoneController.this.getAppContext(), phoneNo, verifyCode, BindPhoneController.this.mEmailCode, callback);
                        break;
                    case 2:
                        // Mode 2 is the only case that sends both the old phone number and the old
                        // phone code.
                        bindPhone = PassportApi.sendCode(BindPhoneController.this.getAppContext(), phoneNo, verifyCode, BindPhoneController.this.mOldPhoneNo, BindPhoneController.this.mOldPhoneCode, callback);
                        break;
                }
                // The loading dialog appears only for a dispatched request; onBindResult hides it
                // in every outcome. A false return means no request was sent, as on get-code.
                if (bindPhone) {
                    BindPhoneController.this.showLoadingById(ResourceUtil.getResourceId(BindPhoneController.this.getAppContext(), "bdp_dialog_loading_bind", "string"));
                    return;
                }
                ToastUtil.show(BindPhoneController.this.getAppContext(), ResourceUtil.getResourceId(BindPhoneController.this.getAppContext(), "bdp_error_token_invalid", "string"));
            }
        });
        // Sets the starting state, which disables submit until both fields have text.
        updateSubmitButton();
        super.onViewCreated(activity, view);
    }

    /**
     * Hides the loading dialog first, whatever the result. On success it picks string keys by
     * mode, masks the number, pushes the success screen and sets activity result 0. On failure it
     * only shows resMsg, leaving this screen open for another try.
     */
    public final void onBindResult(int resCode, String resMsg, String phoneNo) {
        String titleKey;
        String tipKey;
        String remarkKey;

        hideLoading();
        if (resCode == 0) {
            switch (this.mBindingType) {
                case 0:
                case 1:
                    titleKey = "bdp_account_bind_phone_title";
                    tipKey = "bdp_account_bind_phone_success_tip";
                    remarkKey = "bdp_account_bind_phone_success_remark";
                    break;
                case 2:
                    titleKey = "bdp_account_bind_phone_new_title";
                    tipKey = "bdp_account_bind_phone_check_phone_success_tip";
                    remarkKey = "bdp_account_bind_phone_check_phone_success_remark";
                    break;
                // An unknown mode uses the same texts as modes 0 and 1.
                default:
                    titleKey = "bdp_account_bind_phone_title";
                    tipKey = "bdp_account_bind_phone_success_tip";
                    remarkKey = "bdp_account_bind_phone_success_remark";
                    break;
            }
            // The number is masked only when PhoneNumberUtils accepts it. Otherwise it is shown as
            // typed.
            if (PhoneNumberUtils.isPhoneNumber(phoneNo)) {
                phoneNo = PhoneNumberUtils.maskPhoneNumber(phoneNo);
            }
            // Reuses savedState when present, so its other entries are carried to the pushed
            // controller. The four keys below are overwritten in it.
            Bundle bundle = this.savedState;
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("bundle_key_title", getAppContext().getString(ResourceUtil.getResourceId(getAppContext(), titleKey, "string")));
            bundle.putString("bundle_key_account", phoneNo);
            bundle.putString("bundle_key_tip", getAppContext().getString(ResourceUtil.getResourceId(getAppContext(), tipKey, "string")));
            bundle.putString("bundle_key_remark", getAppContext().getString(ResourceUtil.getResourceId(getAppContext(), remarkKey, "string")));
            this.host.pushController(new AccountSuccessTipController(this.host), bundle);
            // Result code 0 with the bdp_success string is set after the success screen has been
            // pushed.
            setActivityResult(0, ResourceUtils.getString(getAppContext(), "bdp_success"));
        } else {
            ToastUtil.show(getAppContext(), resMsg);
        }
    }

    /**
     * Called from both text watchers and once at setup. Submit is enabled only when neither field
     * is empty, for example a number with an empty code keeps it disabled.
     */
    private void updateSubmitButton() {
        String phoneNo = this.edtPhoneNo.getText().toString();
        String verifyCode = this.edtVerifycode.getText().toString();
        if (TextUtils.isEmpty(phoneNo)) {
            this.btnSubmit.setEnabled(false);
        } else if (TextUtils.isEmpty(verifyCode)) {
            this.btnSubmit.setEnabled(false);
        } else {
            this.btnSubmit.setEnabled(true);
        }
    }

    /** Counts down the 60 seconds before the verification code may be requested again. */
    public static final class BindCountdown extends PeriodicHandler {
        /**
         * The controller is handed to PeriodicHandler as the owner and comes back as the first
         * argument of onTick and onFinish. This lets the static class reach the widgets.
         */
        public BindCountdown(BindPhoneController bindPhoneController) {
            super(bindPhoneController);
        }

        @Override
        public final void onTick(Object owner, int elapsed) {
            BindPhoneController bindPhoneController = (BindPhoneController) owner;
            // Stops once 60 ticks have elapsed or the host activity is finishing, so no labels are
            // set on a closing screen.
            if (elapsed >= 60 || bindPhoneController.host.activity.isFinishing()) {
                stop();
            } else {
                // Shows the seconds left as 60 minus elapsed, so elapsed 15 shows 45.
                bindPhoneController.btnGetVerifycode.setText(bindPhoneController.getAppContext().getString(ResourceUtil.getResourceId(bindPhoneController.getAppContext(), "bdp_account_bind_phone_verifycode_reget", "string"), Integer.valueOf(60 - elapsed)));
            }
        }

        @Override
        public final void onFinish(Object owner) {
            BindPhoneController bindPhoneController = (BindPhoneController) owner;
            // Restores the get label, re-enables the button and hides the sent tip. After a
            // successful send, this is the only place the button is enabled again.
            bindPhoneController.btnGetVerifycode.setText(ResourceUtil.getResourceId(bindPhoneController.getAppContext(), "bdp_account_bind_phone_verifycode_get", "string"));
            bindPhoneController.btnGetVerifycode.setEnabled(true);
            bindPhoneController.txtSentTip.setVisibility(View.INVISIBLE);
        }
    }
}
