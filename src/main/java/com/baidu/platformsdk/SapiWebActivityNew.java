/*
 * Hands the listener over through a static field: startHorizontalScreenLogin stores it, and
 * onCreate moves it into the instance and clears the static. LoginView's auth callbacks, the back
 * key and destruction all funnel into report, which passes on at most one result and closes the
 * page.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platformsdk.account.LoginEventListener;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.views.LoginView;

/**
 * The passport sign-in page: the passport account screen (type 4 sign-in, 8 sign-in to bind a
 * guest, 5 register by phone). It closes with the outcome, which goes to the listener given when
 * it was started: 0 when a passport session exists, -1002 when it is left.
 */
public class SapiWebActivityNew extends Activity {
    public static final String EXTRA_TYPE = "bdp_sapi_login_type";
    public static final int TYPE_REGISTER_PHONE = 5;

    /**
     * Holds one listener only: starting the page twice before the first is created replaces the
     * first listener, which then hears nothing.
     */
    private static LoginEventListener pendingListener;

    private LoginEventListener listener;
    private boolean reported;

    public static void startHorizontalScreenLogin(Activity activity, int type, LoginEventListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(activity, SapiWebActivityNew.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        LoginView loginView = new LoginView(this);
        // Only type 5 turns on register mode; types 4 and 8 both show sign-in, since only equality
        // with 5 is checked.
        loginView.setRegisterMode(getIntent().getIntExtra(EXTRA_TYPE, 0) == TYPE_REGISTER_PHONE);
        loginView.setWebAuthListener(new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
                report(0, "");
            }

            @Override
            public void onFailure(WebAuthResult result) {
                // The failure code and message are passed through from the passport result
                // unchanged.
                report(result.getResultCode(), result.getResultMsg());
            }

            // Left empty: nothing is done with the account before onSuccess reports 0.
            @Override
            public void beforeSuccess(SapiAccount account) {
            }
        });
        setContentView(loginView);
    }

    @Override
    public void onBackPressed() {
        // super is not called; report closes the page instead, after queueing -1002 with the
        // cancel text.
        report(-1002, getString(ResourceUtil.getIdentifier(this, "bdp_passport_login_cancel", "string")));
    }

    @Override
    protected void onDestroy() {
        // Once a success or failure has been reported, the reported flag makes this call do
        // nothing, so closing after a result does not also send a cancel; a page destroyed with no
        // result yet reports -1002.
        report(-1002, getString(ResourceUtil.getIdentifier(this, "bdp_passport_login_cancel", "string")));
        super.onDestroy();
    }

    private void report(int code, String message) {
        if (reported) {
            return;
        }
        reported = true;
        // When report runs from onDestroy the page is already finishing, so finish is not called a
        // second time.
        if (!isFinishing()) {
            finish();
        }
        if (listener != null) {
            listener.onLoginResult(code, message);
        }
    }
}
