/*
 * A Dialog whose window is stretched to fill the screen in both directions; the look otherwise
 * comes from the theme passed in.
 */
package com.baidu.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that covers the whole screen (the start-up splash).
 */
public final class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
