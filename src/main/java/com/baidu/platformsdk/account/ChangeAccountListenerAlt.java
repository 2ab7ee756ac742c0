package com.baidu.platformsdk.account;

import android.view.View;

import com.baidu.platformsdk.config.SdkSettings;

public final class ChangeAccountListenerAlt implements View.OnClickListener {
  public final AutoLoginController controller;

  public ChangeAccountListenerAlt(AutoLoginController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View view) {
    // A non-empty value is required for switchToAccountLogin to navigate.
    SdkSettings.SettingsHolder.instance.payChannelDefault = "0";

    AutoLoginController.switchToAccountLogin(controller);
    // Stops the loading dots and blocks any pending auto-login task.
    controller.cancelled = true;
  }
}
