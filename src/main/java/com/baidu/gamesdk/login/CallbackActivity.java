/*
 * Bridges SDK requests through a short-lived activity that forwards each one to a fixed external
 * activity and reports that activity's result back. Each static entry method puts an operation
 * name, plus any extra values, into the launch intent. It parks the caller's callback in the
 * static pendingResponse field and then starts this activity. onCreate moves that callback into a
 * CallbackSession, clears the static field and launches the external component for a result with
 * the same operation name. onActivityResult then hands the result code and description to the
 * callback and finishes this activity. The callback must be parked before the activity starts,
 * because onCreate finishes at once when it finds none.
 */
package com.baidu.gamesdk.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class CallbackActivity extends Activity {

    /**
     * Hand-off slot between an entry method and the next onCreate. It holds one response at a
     * time, so a second call made before onCreate runs replaces the first.
     */
    public static IResponse<Void> pendingResponse;
    public static final String INTENT_KEY_PARAMS = "intent_key_params";
    public CallbackSession session;
    /**
     * Sent to the external activity as the isAidlStart extra, and only for the float_view
     * operation.
     */
    public static boolean IS_AIDL_START = true;

    /**
     * The order info travels as a Parcelable extra under "PayOrderInfo"; onCreate reads it back
     * and forwards it under the same key.
     */
    public static void pay(Activity activity, PayOrderInfo orderInfo, IResponse<Void> response) {
        Intent intent = new Intent(activity, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "pay");
        intent.putExtra("PayOrderInfo", orderInfo);
        pendingResponse = response;
        activity.startActivity(intent);
    }

    /**
     * Only the operation name goes into the intent, and onCreate forwards that name as "params"
     * with no other extras.
     */
    public static void login(Context context, String extraData, IResponse<Void> response) {
        Intent intent = new Intent(context, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "login");
        pendingResponse = response;
        context.startActivity(intent);
    }

    public static void changeAccount(Context context, String extraData, IResponse<Void> response) {
        Intent intent = new Intent(context, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "change_account");
        pendingResponse = response;
        context.startActivity(intent);
    }

    /**
     * The three display values are copied into the intent and relayed unchanged by onCreate.
     * downOnOff reads back as 0 if it is absent.
     */
    public static void showFloatView(Activity activity, int downOnOff, String url, String buildH5,
            IResponse<Void> response) {
        Log.i("CallBackActivity", "showFloatView ");
        Intent intent = new Intent(activity, CallbackActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, "float_view");
        intent.putExtra("downOnOff", downOnOff);
        intent.putExtra("url", url);
        intent.putExtra("buildH5", buildH5);
        pendingResponse = response;
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a resultCode extra, or no data intent at all (the forwarded activity
        // was cancelled), is reported as code 1. requestCode is not checked because every launch
        // uses 0.
        int code = data != null ? data.getIntExtra("resultCode", 1) : 1;
        String msg = data != null ? data.getStringExtra("resultDes") : null;
        // session is assigned in onCreate before any launch, so a result from this activity's own
        // launch always finds it set.
        this.session.response.onResponse(code, msg, null);
        // session.activity is this instance, so this closes the bridge once the callback has run.
        if (this.session.activity != null && !this.session.activity.isFinishing()) {
            this.session.activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Takes the parked response once and clears the static field. A later onCreate with no new
        // entry call, such as a recreated instance, then finishes at once and cannot report to a
        // stale callback.
        if (pendingResponse != null) {
            CallbackSession session = new CallbackSession();
            session.activity = this;
            session.response = pendingResponse;
            this.session = session;
            pendingResponse = null;
        } else {
            this.finish();
            return;
        }
        String params = null;
        if (getIntent() != null) {
            params = getIntent().getStringExtra(INTENT_KEY_PARAMS);
        }
        // With an empty or unrecognized operation name no branch matches, nothing is launched and
        // the activity stays open without a result to wait for.
        if (!TextUtils.isEmpty(params)) {
            if (params.equals("pay")) {
                PayOrderInfo orderInfo = getIntent().getParcelableExtra(
                        "PayOrderInfo");
                Log.i("CallBackActivity", "startPay ");
                Intent intent = new Intent();
                // All four branches target the same external component with request code 0, and
                // the "params" value tells it which flow to run.
                intent.setComponent(new ComponentName(
                        "com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent.putExtra("params", params);

                intent.putExtra("PayOrderInfo", orderInfo);
                startActivityForResult(intent, 0);
            } else if (params.equals("login")) {
                Log.i("CallBackActivity", "startLogin ");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent.putExtra("params", params);
                startActivityForResult(intent, 0);
            } else if (params.equals("float_view")) {
                int downOnOff = getIntent().getIntExtra("downOnOff", 0);
                String url = getIntent().getStringExtra("url");
                String buildH5 = getIntent().getStringExtra("buildH5");
                Log.i("CallBackActivity", "startShowFloatView ");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent.putExtra("isAidlStart", IS_AIDL_START);
                intent.putExtra("params", params);
                intent.putExtra("downOnOff", downOnOff);
                intent.putExtra("url", url);
                intent.putExtra("buildH5", buildH5);
                startActivityForResult(intent, 0);
            } else if (params.equals("change_account")) {
                Log.i("CallBackActivity", "change_account ");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity"));
                intent.putExtra("params", params);
                startActivityForResult(intent, 0);
            }
        }
    }

    public static final class CallbackSession {
        public Activity activity;
        public IResponse<Void> response;
    }
}
