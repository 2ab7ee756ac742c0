package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Base of the SDK's dialogs. A subclass builds its content in onInflateView; the window is sized
 * in onScreenOrientationChanged, which runs when the dialog is shown and again whenever the
 * screen orientation changes while it is showing.
 */
public abstract class BaseDialog extends Dialog {
    public Context context;
    private int orientation;
    private final ComponentCallbacks orientationWatcher = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (newConfig.orientation != orientation && isShowing()) {
                orientation = newConfig.orientation;
                onScreenOrientationChanged();
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    public BaseDialog(Context context) {
        this(context, ResourceUtil.getIdentifier(context, "bdp_widget_dialog", "style"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /** The dialog's content; null leaves the dialog without content. */
    public abstract View onInflateView(LayoutInflater inflater);

    /** Sizes the window for the current orientation. By default the window keeps its size. */
    public void onScreenOrientationChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onInflateView(LayoutInflater.from(this.context));
        if (view != null) {
            setContentView(view);
        }
    }

    @Override
    public void show() {
        super.show();
        orientation = this.context.getResources().getConfiguration().orientation;
        onScreenOrientationChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.context.getApplicationContext().registerComponentCallbacks(orientationWatcher);
    }

    @Override
    protected void onStop() {
        this.context.getApplicationContext().unregisterComponentCallbacks(orientationWatcher);
        super.onStop();
    }
}
