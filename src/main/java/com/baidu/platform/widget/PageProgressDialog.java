package com.baidu.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The H5 page's progress dialog: no title, stays until the page closes it.
 */
public final class PageProgressDialog extends Dialog {

    public PageProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }
}
