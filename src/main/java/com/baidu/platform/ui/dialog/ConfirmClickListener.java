package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.baidu.gamesdk.OnGameExitListener;

public final class ConfirmClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Dialog dialog;

    private final OnGameExitListener exitListener;

    public ConfirmClickListener(LoginAdDialogManager manager, Dialog dialog, OnGameExitListener exitListener) {
        this.manager = manager;
        this.dialog = dialog;
        this.exitListener = exitListener;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first. The game's exit listener is then reset on every confirm click.
        this.dialog.dismiss();
        this.exitListener.reset();
    }
}
