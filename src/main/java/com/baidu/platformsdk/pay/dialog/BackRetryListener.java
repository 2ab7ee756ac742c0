/*
 * Retry listener for the loading view; when it fires, the content view's host dialog tells its
 * controller host to finish everything, which closes the whole pay flow.
 */
package com.baidu.platformsdk.pay.dialog;

import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;

public final class BackRetryListener implements PayCenterLoadingView.RetryListener {
    public final PayCenterContentView contentView;

    public BackRetryListener(PayCenterContentView payCenterContentView) {
        this.contentView = payCenterContentView;
    }

    @Override
    public final void onRetry() {
        PayCenterContentView.getHost(this.contentView).host.finishAll();
    }
}
