/*
 * Cancel button of the 80030 confirm dialog: it closes the dialog and moves to account login,
 * which opens only when payChannelDefault is non-empty.
 */
package com.baidu.platformsdk.account;

import android.view.View;

import com.baidu.platformsdk.widget.ConfirmDialog;

public final class ForbiddenRetryListener implements View.OnClickListener {
  public final AutoLoginController controller;
  public final ConfirmDialog dialog;

  public ForbiddenRetryListener(AutoLoginController controller, ConfirmDialog dialog) {
    this.controller = controller;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    AutoLoginController.switchToAccountLogin(controller);
  }
}
