package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * The force-close dialog (BDGameSDK.forceCloseDialog): a notice that the game must close and one
 * button, which cannot be dismissed otherwise.
 */
public final class AppForceCloseDialog extends Dialog {

    private final View buttonA;

    public AppForceCloseDialog(Activity activity) {
        super(activity, ResourceUtil.getIdentifier(activity, "bd_dialog_style_new", "style"));
        setCancelable(false);
        setContentView(ResourceUtil.getIdentifier(activity, "bdp_dialog_app_force_close", "layout"));
        buttonA = findViewById(ResourceUtil.getIdentifier(activity, "btnA", "id"));
    }

    public void setButtonA(View.OnClickListener listener) {
        buttonA.setOnClickListener(listener);
    }
}
