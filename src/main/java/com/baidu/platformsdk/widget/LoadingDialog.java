/*
 * Shows a progress window over one activity and reuses a single Dialog across calls. The first
 * loadStatusShow builds the window and finds its text view; later calls only swap the message and
 * show the window again if it is hidden. loadStatusHide dismisses the window but keeps the Dialog,
 * so the next show reuses it.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * A progress dialog with an optional message, owned by one activity. The window is made on the
 * first loadStatusShow; showing again only changes the message.
 */
public final class LoadingDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView messageView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void loadStatusShow(int resId) {
        // Resource id 0 stands for no message: it becomes null, which hides the text view, and
        // getString is never called with 0.
        loadStatusShow(resId == 0 ? null : this.activity.getString(resId));
    }

    public void loadStatusShow(String message) {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.activity, ResourceUtil.getIdentifier(this.activity, "bdp_widget_dialog", "style"));
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = this.activity.getLayoutInflater().inflate(
                    ResourceUtil.getIdentifier(this.activity, "bdp_widget_dialog_loading", "layout"), null);
            this.messageView = (TextView) root.findViewById(
                    ResourceUtil.getIdentifier(this.activity, "bdp_widget_loading_text", "id"));
            this.dialog.setContentView(root);
            // The back key cannot close the window; only loadStatusHide does.
            this.dialog.setCancelable(false);
        }
        this.messageView.setText(message);
        // A null or empty message collapses the text view, so only the rest of the layout shows.
        this.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Checking isShowing lets repeated calls update the text without showing the window twice.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public void loadStatusHide() {
        // Does nothing when no window has been built yet or when it is already hidden.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
