package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.baidu.platform.config.ConfigReader;

/**
 * Removes the same six bdp_actionanno_* entries that H5DismissListener removes, then dismisses the
 * dialog.
 */
final class CloseClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Context context;

    private final Dialog dialog;

    CloseClickListener(LoginAdDialogManager manager, Context context, Dialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ConfigReader.forContext(this.context).remove("bdp_actionanno_time");
        ConfigReader.forContext(this.context).remove("bdp_actionanno_title");
        ConfigReader.forContext(this.context).remove("bdp_actionanno_content");
        ConfigReader.forContext(this.context).remove("bdp_actionanno_link");
        ConfigReader.forContext(this.context).remove("bdp_actionanno_actionnoticeurl");
        ConfigReader.forContext(this.context).remove("bdp_actionanno_actiontype");
        this.dialog.dismiss();
    }
}
