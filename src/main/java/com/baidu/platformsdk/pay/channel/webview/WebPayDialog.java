/*
 * Loads a payment URL into a WebView inside a dialog, shows that dialog, then after a delay asks
 * the user in a second confirm dialog whether the payment finished. Both confirm buttons, and
 * cancelling the confirm dialog, go through finishPay. finishPay reports a code to the
 * WxPayCallback and closes the web dialog if it is still showing. The callback and the url are
 * fixed at construction and are read later by finishPay and onInflateView.
 */
package com.baidu.platformsdk.pay.channel.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.baidu.platformsdk.utils.WebViewHelper;
import com.baidu.platformsdk.widget.BaseDialog;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.WxPayCallback;

import java.util.HashMap;

public final class WebPayDialog extends BaseDialog {
    public WxPayCallback callback;
    public String url;

    public WebPayDialog(Context context, String url, WxPayCallback payResultCallback) {
        super(context);
        this.url = url;
        this.callback = payResultCallback;
    }

    /**
     * Reports first, then dismisses. The callback must be non-null because it is called
     * unconditionally. Code 0 is sent for a confirmed payment and 2 for an unfinished one.
     */
    public final void finishPay(int code, String message) {
        this.callback.onResult(code, message);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Returns null when url is null or empty, so no page is loaded in that case. Otherwise the
     * dialog's context must be an Activity, or the cast below fails.
     */
    @Override
    public final View onInflateView(LayoutInflater layoutInflater) {
        WebView webView = new WebView(this.context);
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        WebViewHelper.setup((Activity) this.context, webView);
        // These extra headers go with this first load only.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Referer", "http://games.example ");
        webView.loadUrl(this.url, hashMap);
        return webView;
    }

    @Override
    public final void show() {
        super.show();
        try {
            // The payment page runs in a 1x1 window.
            getWindow().setLayout(1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a second, ask the user whether the payment went through.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                final ConfirmDialog confirmDialog = new ConfirmDialog(WebPayDialog.this.getContext());
                confirmDialog.setContent("请确认支付完成情况");
                confirmDialog.setButtonB("支付完成", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        WebPayDialog.this.finishPay(0, "支付成功");
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setButtonA("支付未完成", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        WebPayDialog.this.finishPay(2, "支付未完成");
                        confirmDialog.dismiss();
                    }
                }, ConfirmDialog.ButtonType.notSuggestion);
                // Covers cancellation by back press or outside touch. dismiss() from the buttons
                // does not trigger onCancel, so each path reports only once.
                confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        WebPayDialog.this.finishPay(2, "支付未完成");
                    }
                });
                confirmDialog.show();
            }
        }, 1000L);
    }
}
