/*
 * Contact button of the 80030 confirm dialog built by AutoLoginResultCallback.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.platformsdk.widget.ConfirmDialog;

public final class ForbiddenContactListener implements View.OnClickListener {

  public final AutoLoginController controller;
  public final ConfirmDialog dialog;
  public final Context context;

  public ForbiddenContactListener(AutoLoginController controller, ConfirmDialog dialog, Context activity) {
    this.controller = controller;
    this.dialog = dialog;
    this.context = activity;
  }

  @Override
  public void onClick(View v) {
    // Dismisses the dialog and opens the support address with ACTION_VIEW in whichever app handles
    // it. It then moves this screen to account login, which opens only when payChannelDefault is
    // non-empty.
    dialog.dismiss();
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri content = Uri.parse("https://contact.example/support?_type=wpa&qidian=true");
    intent.setData(content);
    context.startActivity(intent);

    AutoLoginController.switchToAccountLogin(controller);
    dialog.dismiss();
  }
}
