/*
 * Dismiss listener for the H5 action notice dialog. On every dismissal it removes the six stored
 * bdp_actionanno_* entries through ConfigReader and then runs the optional FloatView callback. The
 * entries are cleared on any dismiss path, not only on a close-button click.
 */
package com.baidu.platform.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.platform.util.ConfigReader;
import com.baidu.platform.h5.FloatView;

final class H5DismissListener implements DialogInterface.OnDismissListener {
    private final LoginAdDialogManager manager;

    private final Context context;

    private final FloatView.Callback callback;

    H5DismissListener(LoginAdDialogManager manager, Context context, FloatView.Callback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_time");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_title");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_content");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_link");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_actionnoticeurl");
        ConfigReader.getInstance(this.context).remove("bdp_actionanno_actiontype");

        // The keys are already cleared before this check, so a null callback still leaves the
        // stored notice removed.
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
