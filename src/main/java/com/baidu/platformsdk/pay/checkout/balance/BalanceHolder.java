/*
 * A dialog with a message line, a pay-password field and four buttons that all share this one
 * click handler. Three entry points choose which controls are visible: refreshView for paying,
 * showError for a retry, and showTip for close only. Each entry point first shows the dialog if
 * needed. Clicks go out through listener and retryListener, except close, which finishes the
 * activity. The loading dialog is separate from this one and is driven by showLoading and
 * hideLoading.
 */
package com.baidu.platformsdk.pay.checkout.balance;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.listener.ActionListener;
import com.baidu.platformsdk.pay.dialog.AdaptiveDialog;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.widget.LoadingDialog;

/**
 * The account balance view shown before the cashier when the account can pay the order: the
 * account name and balance, a pay-password field, and a choice to pay another way. It also shows
 * the errors of the balance query, with a retry, and tips that only let the user close the pay
 * center.
 */
public final class BalanceHolder extends AdaptiveDialog {
    /**
     * Together with balance, filled into the bdp_paycenter_balance_info format by refreshView.
     * Both must be set before that call, or the text shows "null".
     */
    public String channelName;
    public String balance;
    /**
     * May be null; the other-mode button then only dismisses, and the pay button does nothing.
     */
    public BalanceListener listener;
    /**
     * May be null; retry then only dismisses.
     */
    public ActionListener retryListener;

    public Activity activity;
    public LoadingDialog loadingDialog;
    public TextView messageText;
    public EditText passwordInput;
    public Button payButton;
    public Button otherButton;
    public Button retryButton;
    public Button closeButton;

    public BalanceHolder(Activity activity) {
        super(activity);
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageText = new TextView(this.context);
        passwordInput = new EditText(this.context);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(ResourceUtils.getString(this.context, "bdp_paycenter_hint_balance_pay_pwd"));
        payButton = new Button(this.context);
        payButton.setText(ResourceUtils.getString(this.context, "bdp_paycenter_btn_balance_pay"));
        // Every button uses this dialog as its listener; onClick tells them apart by identity.
        payButton.setOnClickListener(this);
        otherButton = new Button(this.context);
        otherButton.setText(ResourceUtils.getString(this.context, "bdp_paycenter_recommend_pay_other_mode_select"));
        otherButton.setOnClickListener(this);
        retryButton = new Button(this.context);
        retryButton.setText(ResourceUtils.getString(this.context, "bdp_paycenter_btn_retry"));
        retryButton.setOnClickListener(this);
        closeButton = new Button(this.context);
        closeButton.setText(ResourceUtils.getString(this.context, "bdp_paycenter_btn_close"));
        closeButton.setOnClickListener(this);
        root.addView(messageText);
        root.addView(passwordInput);
        root.addView(payButton);
        root.addView(otherButton);
        root.addView(retryButton);
        root.addView(closeButton);
        return root;
    }

    @Override
    public final boolean useFixedWidth() {
        return true;
    }

    @Override
    public final void onClick(View view) {
        if (view == payButton) {
            String password = passwordInput.getText().toString();
            // An empty password is ignored and the dialog stays open, so the listener never
            // receives "".
            if (TextUtils.isEmpty(password)) {
                return;
            }
            if (listener != null) {
                listener.onPasswordEntered(password);
            }
        } else if (view == otherButton) {
            // Dismisses before notifying, so the listener may open another screen without this
            // dialog on top.
            dismiss();
            if (listener != null) {
                listener.onModeSelected();
            }
        } else if (view == retryButton) {
            dismiss();
            if (retryListener != null) {
                retryListener.onAction();
            }
        } else if (view == closeButton) {
            dismiss();
            // Close ends the hosting activity, not just the dialog.
            activity.finish();
        }
    }

    /** Shows the account name and balance with the pay choices. */
    public final void refreshView() {
        showState(String.format(ResourceUtils.getString(this.context, "bdp_paycenter_balance_info"),
                channelName, balance), true, false);
    }

    /** Shows a failed balance query with a retry. */
    public final void showError(String message) {
        showState(message, false, true);
    }

    /** Shows a tip the user can only close. */
    public final void showTip(String message) {
        showState(message, false, false);
    }

    public final void showLoading() {
        loadingDialog.loadStatusShow(ResourceUtils.getString(this.context, "bdp_dialog_loading_paycenter_tips"));
    }

    public final void hideLoading() {
        loadingDialog.loadStatusHide();
    }

    /**
     * canPay and canRetry decide visibility. With canPay set, the password, pay and other buttons
     * show and close hides; otherwise close shows. canRetry adds retry. For example,
     * showError(msg) gives msg with retry and close, and showTip(msg) gives msg with close only.
     */
    private void showState(String message, boolean canPay, boolean canRetry) {
        // Does nothing while the activity is finishing, so no window is shown for an activity that
        // is going away.
        if (activity.isFinishing()) {
            return;
        }
        // Shows the dialog only when it is hidden, so repeated calls just update the content in
        // place.
        if (!isShowing()) {
            show();
        }
        messageText.setText(message);
        passwordInput.setVisibility(canPay ? View.VISIBLE : View.GONE);
        payButton.setVisibility(canPay ? View.VISIBLE : View.GONE);
        otherButton.setVisibility(canPay ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(canPay ? View.GONE : View.VISIBLE);
    }
}
