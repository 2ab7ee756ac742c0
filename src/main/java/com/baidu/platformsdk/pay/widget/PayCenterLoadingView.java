/*
 * Fills the pay center content while it loads, in one of two states. showLoading shows only the
 * spinner, and showTip shows the tip text and the button. showError is showTip with the
 * network-error text and the retry label restored. The three children are created once in init;
 * after that only their visibility and text change, and errorShown records whether the error state
 * is the current one.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.platformsdk.utils.ResourceUtils;

/**
 * Fills the pay center content while it loads: a progress spinner, or a tip with one button
 * (retry, or whatever setBtnText names) that calls the retry listener.
 */
public final class PayCenterLoadingView extends LinearLayout {

    public interface RetryListener {
        void onRetry();
    }

    public ProgressBar progressBar;
    public TextView tipText;
    public Button button;
    public RetryListener retryListener;
    /** True while the network-error tip of showError is shown. */
    public boolean errorShown;

    public PayCenterLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        button = new Button(context);
        // The retry text is the default label; setBtnText can replace it until showError restores
        // it.
        button.setText(ResourceUtils.getString(context, "bdp_paycenter_btn_retry"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while no listener is set does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The view starts in the loading state.
        showLoading();
    }

    public final void showLoading() {
        // Loading clears errorShown. showTip does not touch the flag, so a plain tip shown after
        // showError leaves it true.
        errorShown = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tipText.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    public final void showTip(String tip) {
        // The whole view is made visible as well, in case it was hidden.
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipText.setText(tip);
        tipText.setVisibility(VISIBLE);
        button.setVisibility(VISIBLE);
    }

    /**
     * Shows the network-error tip with the retry button.
     */
    public final void showError() {
        // The label is restored because setBtnText may have changed it since the last error.
        button.setText(ResourceUtils.getString(getContext(), "bdp_paycenter_btn_retry"));
        showTip(ResourceUtils.getString(getContext(), "bdp_paycenter_tip_payment_network_error"));
        errorShown = true;
    }

    public final void setBtnText(String text) {
        button.setText(text);
    }

    public final void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }
}
