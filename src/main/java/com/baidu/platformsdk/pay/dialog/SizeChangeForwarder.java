/*
 * Forwards soft-input size changes from the observing layout to a wrapped listener, posted again
 * on the base view's main-thread handler. Each call is logged before posting, and a null wrapped
 * listener makes every forwarded call do nothing.
 */
package com.baidu.platformsdk.pay.dialog;

import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.utils.Logger;

public final class SizeChangeForwarder implements ScreenSizeObRelativeLayout.SoftModeListener {
    public final PayCenterBaseView baseView;
    public final ScreenSizeObRelativeLayout.SoftModeListener listener;

    public SizeChangeForwarder(PayCenterBaseView payCenterBaseView, ScreenSizeObRelativeLayout.SoftModeListener softModeListener) {
        this.baseView = payCenterBaseView;
        this.listener = softModeListener;
    }

    /**
     * The flag is captured as it is; the wrapped listener receives it on a later turn of the main
     * loop, not synchronously.
     */
    @Override
    public final void onSizeChanged(final boolean z) {
        Logger.log();
        this.baseView.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (SizeChangeForwarder.this.listener != null) {
                    SizeChangeForwarder.this.listener.onSizeChanged(z);
                }
            }
        });
    }
}
