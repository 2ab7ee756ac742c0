/*
 * Runs one WeChat pay round trip through the plug-in app. pay stores the callback in a static
 * field and starts this activity, which starts the plug-in's activity for a result, passing on the
 * order string. onActivityResult turns the answer into a code, and finishWithResult finishes this
 * activity and calls the stored callback once. A second pay started before the first ends replaces
 * the stored callback, so only the newer caller hears back.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.wxpay.manager.WxPayManager;

/**
 * Hands a WeChat order to the pay plug-in app and passes its answer to the WxPayCallback. The
 * plug-in's result may carry "code" (see WxPayCallback) and "message"; without a code, RESULT_OK
 * counts as success and anything else as cancel.
 */
public final class PayActivity extends Activity {
    private static final int REQUEST_PAY = 1;

    /**
     * Static because a callback cannot travel in an Intent; pay sets it and finishWithResult
     * clears it.
     */
    private static WxPayCallback pendingCallback;

    public static void pay(Activity activity, String parameter, WxPayCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("parameter", parameter);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity does not start the plug-in a second time; it only waits for the
        // result of the first start.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(WxPayManager.PLUGIN_PACKAGE, "com.baidu.gamesdk.impl.TempActivity"));
        intent.putExtra("params", "wxpay");
        intent.putExtra("parameter", getIntent().getStringExtra("parameter"));
        try {
            startActivityForResult(intent, REQUEST_PAY);
        } catch (ActivityNotFoundException e) {
            // Reported as 2, fail, when no activity answers the plug-in's component.
            finishWithResult(2, ResourceUtils.getString(this, "bdp_paycenter_weixin_app_not_installed"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAY) {
            return;
        }
        // A base code comes from resultCode alone, e.g. RESULT_CANCELED with no data gives 3,
        // cancel.
        int code = resultCode == RESULT_OK ? 0 : 3;
        String message = null;
        if (data != null) {
            // A "code" extra overrides that base code, e.g. RESULT_OK together with code 2 reports
            // fail.
            code = data.getIntExtra("code", code);
            message = data.getStringExtra("message");
        }
        finishWithResult(code, message);
    }

    private void finishWithResult(int code, String message) {
        // The callback is taken and cleared before it is called, so it fires at most once for each
        // pay.
        WxPayCallback callback = pendingCallback;
        pendingCallback = null;
        finish();
        if (callback != null) {
            callback.onResult(code, message);
        }
    }
}
