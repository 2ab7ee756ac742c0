package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.baidu.gamesdk.OnGameExitListener;

public final class ConfirmClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Dialog dialog;

    private final OnGameExitListener whitelist;

    public ConfirmClickListener(LoginAdDialogManager manager, Dialog dialog, OnGameExitListener whitelist) {
        this.manager = manager;
        this.dialog = dialog;
        this.whitelist = whitelist;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first. The whitelist is then reset on every confirm click.
        this.dialog.dismiss();
        this.whitelist.reset();
    }
}
