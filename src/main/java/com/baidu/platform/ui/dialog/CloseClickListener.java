/*
 * Close-button handler for the action notice dialog. It deletes the six stored bdp_actionanno_*
 * entries through ConfigReader and then dismisses the dialog.
 */
package com.baidu.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.baidu.platform.util.ConfigReader;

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
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_time");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_title");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_content");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_link");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_actionnoticeurl");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_actiontype");
        // Dismissal comes after every key removal, so any dismiss listener on this dialog runs
        // only once the stored notice entries are gone.
        this.dialog.dismiss();
    }
}
