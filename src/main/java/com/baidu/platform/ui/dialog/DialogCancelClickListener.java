/*
 * Click handler that only dismisses the dialog it was built with. The manager argument is stored
 * but onClick does not read it.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Dialog dialog;

    public DialogCancelClickListener(LoginAdDialogManager manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
