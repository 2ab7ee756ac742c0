/*
 * Base dialog that builds its content through the subclass's createView and resizes its window to
 * the screen each time it is shown. Subclasses choose, through useFixedWidth, between a fixed 278
 * dp width and a width based on orientation. applyLayout is public so owners can run it again
 * after a configuration change.
 */
package com.baidu.platformsdk.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ScreenUtils;

public abstract class AdaptiveDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public Handler handler;

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract boolean useFixedWidth();

    public AdaptiveDialog(Context context) {
        super(context, ResourceUtil.getIdentifier(context, "bdp_dialog_style", "style"));
        this.context = context;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(createView(LayoutInflater.from(this.context)));
        getWindow().setBackgroundDrawable(this.context.getResources().getDrawable(ResourceUtil.getIdentifier(this.context, "bdp_bg_white_round", "drawable")));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Not cancelable, so back presses and outside touches do not cancel it; onBackPressed
        // below dismisses explicitly instead.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // The size is recomputed on every show, so a dialog reopened after rotation picks up the
        // new screen size.
        applyLayout();
    }

    @Override
    public void onBackPressed() {
        // For a non-cancelable dialog the base call does nothing, so the dismiss() that follows is
        // what closes it.
        super.onBackPressed();
        dismiss();
    }

    // Sizes the window for the current orientation and returns that orientation.
    public final int applyLayout() {
        int orientation = ScreenUtils.getOrientation(this.context);
        int margin = ScreenUtils.dip2px(this.context, 11.0f);
        // Orientation 1 takes the height minus both margins and scales it by 1.15. Orientation 0
        // uses the width minus both margins, and any other value gives 0. Example: with a 33 px
        // margin and a 1080 px height in orientation 1, the width is (1080 - 66) * 1.15 = 1166.1,
        // truncated to 1166.
        int width = orientation == 1 ? (int) ((ScreenUtils.getScreenHeight(this.context) - (margin * 2)) * 1.15f) : orientation == 0 ? ScreenUtils.getScreenWidth(this.context) - (margin * 2) : 0;
        if (useFixedWidth()) {
            // The fixed width ignores the computed width entirely, and the height always wraps the
            // content.
            getWindow().setLayout(ScreenUtils.dip2px(this.context, 278.0f), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return orientation;
    }
}
