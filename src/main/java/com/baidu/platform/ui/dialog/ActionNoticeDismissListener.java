/*
 * Dismiss listener for the action notice dialog that, on any dismissal, calls onComplete on the
 * optional FloatView callback. A null callback makes dismissal a no-op here.
 */
package com.baidu.platform.ui.dialog;

import android.content.DialogInterface;

import com.baidu.platform.h5.FloatView;

final class ActionNoticeDismissListener implements DialogInterface.OnDismissListener {
    private final LoginAdDialogManager manager;

    private final FloatView.Callback callback;

    ActionNoticeDismissListener(LoginAdDialogManager manager, FloatView.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
