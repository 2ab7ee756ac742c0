package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the pay center frame. It reports when its height shrinks by more than a quarter, which is
 * the soft keyboard coming up, and when it grows back.
 */
public final class ScreenSizeObRelativeLayout extends RelativeLayout {

    public interface SoftModeListener {
        void onSizeChanged(boolean softShown);
    }

    public SoftModeListener softModeListener;

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
    }

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnInputSoftModeListener(SoftModeListener listener) {
        this.softModeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (softModeListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            softModeListener.onSizeChanged(true);
        } else if (h - oldh > h / 4) {
            softModeListener.onSizeChanged(false);
        }
    }
}
