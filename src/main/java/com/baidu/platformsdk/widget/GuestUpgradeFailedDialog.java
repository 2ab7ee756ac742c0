/*
 * Shows why a guest upgrade could not use the chosen account and offers three caller-supplied
 * actions: change account, sign in with that account, or close. The setters only store values.
 * onInflateView, run from BaseDialog.onCreate on the first show, copies those values onto the
 * inflated layout, so every setter must be called before the dialog is first shown.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Tells that the account chosen for a guest upgrade cannot take the guest (it is bound
 * elsewhere): change account, sign in with that account instead, or close.
 */
public final class GuestUpgradeFailedDialog extends BaseDialog {
    private final Activity activity;
    private String content;
    /**
     * True by default, so the change-account button shows unless setAccountChangeListener is
     * called with shown set to false.
     */
    private boolean accountChangeShown = true;
    private View.OnClickListener accountChangeListener;
    private View.OnClickListener accountLoginListener;
    private View.OnClickListener closeListener;

    public GuestUpgradeFailedDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * One call sets both the button's visibility and its listener; when hidden with GONE, the
     * button leaves no gap.
     */
    public void setAccountChangeListener(boolean shown, View.OnClickListener listener) {
        this.accountChangeShown = shown;
        this.accountChangeListener = listener;
    }

    public void setAccountLoginListener(View.OnClickListener listener) {
        this.accountLoginListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View root = inflater.inflate(ResourceUtil.getIdentifier(activity, "bdp_dialog_guest_upgrade_failed", "layout"), null);
        TextView contentView = (TextView) root.findViewById(ResourceUtil.getIdentifier(activity, "txt_content", "id"));
        Button changeButton = (Button) root.findViewById(ResourceUtil.getIdentifier(activity, "btn_change_account", "id"));
        Button loginButton = (Button) root.findViewById(ResourceUtil.getIdentifier(activity, "btn_login_account", "id"));
        // Close is an ImageView, not a Button; with a null closeListener it does nothing, and
        // nothing in this class turns off cancelling with the back key.
        ImageView closeView = (ImageView) root.findViewById(ResourceUtil.getIdentifier(activity, "imgClose", "id"));
        contentView.setText(content);
        changeButton.setVisibility(accountChangeShown ? View.VISIBLE : View.GONE);
        changeButton.setOnClickListener(accountChangeListener);
        loginButton.setOnClickListener(accountLoginListener);
        closeView.setOnClickListener(closeListener);
        return root;
    }
}
