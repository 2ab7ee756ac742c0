/*
 * Click handler whose onClick dismisses the dialog passed in at construction and does nothing
 * else, the same as DialogCancelClickListener.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Dialog dialog;

    public DialogDismissClickListener(LoginAdDialogManager manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
