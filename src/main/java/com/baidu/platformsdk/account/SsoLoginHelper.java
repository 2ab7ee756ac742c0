/*
 * Runs one request to a bound SSO service and hands its reply to a listener once. When the service
 * connects, SsoServiceConnection registers an SsoCallback and sends requestCode. SsoCallback
 * parses the reply as JSON and reports success or failure, and SsoTimeoutTask reports failure if
 * it fires first. Each outcome goes through postSuccess or postFailure, which call the listener on
 * the main thread. It then goes through postRelease, which cancels the timeout, unregisters the
 * callback and unbinds.
 */
package com.baidu.platformsdk.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.Logger;
import com.baidu.sso.remote.aidl.ISsoCallback;
import com.baidu.sso.remote.aidl.ISsoService;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SsoLoginHelper {
    public static String requestCode = "0";
    public boolean binding;
    public Context context;
    public String ssoName;
    public SsoListener listener;
    /**
     * Listener calls and release made off the main thread are posted here, and the pending timeout
     * task is removed from it.
     */
    public Handler handler;
    public SsoTimeoutTask timeoutTask;
    public SsoServiceConnection serviceConnection;
    /**
     * Set by the first notifySuccess or notifyFailure, and later results are dropped while it is
     * true. Nothing in this class resets it, so an instance delivers at most one result.
     */
    public boolean resultDelivered;

    /**
     * Binder callbacks can arrive on a background thread. Off the main looper, the success is
     * posted to handler; on the main thread it runs at once. With no listener, nothing is posted
     * and the result is lost.
     */
    private void postSuccess(final JSONObject result) {
        if (this.listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifySuccess(result);
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    notifySuccess(result);
                }
            });
        }
    }

    /* The result is delivered only once. */
    private void notifyFailure() {
        if (this.resultDelivered) {
            return;
        }
        this.resultDelivered = true;
        this.listener.onFailure();
    }

    private void notifySuccess(JSONObject result) {
        if (this.resultDelivered) {
            return;
        }
        this.resultDelivered = true;
        this.listener.onSuccess(result);
    }

    private void postFailure() {
        if (this.listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyFailure();
                return;
            }
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    notifyFailure();
                }
            });
        }
    }

    /**
     * From a background thread, release is queued on the same handler after the success or failure
     * posted just before it. The listener therefore runs before the connection is torn down.
     */
    private void postRelease() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            release();
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                release();
            }
        });
    }

    /**
     * Can be called more than once: each step is skipped after its field has been cleared.
     */
    public final void release() {
        SsoTimeoutTask ssoTimeoutTask = this.timeoutTask;
        if (ssoTimeoutTask != null) {
            // Cancels a timeout that hasn't fired yet, so it can't report failure after a real
            // result.
            this.handler.removeCallbacks(ssoTimeoutTask);
            this.timeoutTask = null;
        }
        SsoServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            try {
                // The callback is unregistered before unbinding, while the service reference still
                // exists. Exceptions from either step are only printed, such as unbinding a
                // connection that was never bound. The field is cleared either way.
                connection.unregister();
                this.context.unbindService(this.serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.serviceConnection = null;
        }
    }

    public final class SsoCallback extends ISsoCallback.Stub {
        public SsoCallback() {
        }

        @Override
        public final void onResult(String reply) {
            new StringBuilder("SSO: ").append(SsoLoginHelper.this.ssoName).append(", Result:").append(reply);
            Logger.trace();
            // A reply counts as success only if, after trimming, it parses as a JSON object
            // without an error_code key. For example, {"a":1} succeeds, while {"error_code":3}, a
            // JSON array, blank text or unparsable text all fall through to failure.
            if (reply != null) {
                reply = reply.trim();
            }
            if (!TextUtils.isEmpty(reply)) {
                try {
                    Object nextValue = new JSONTokener(reply).nextValue();
                    if (nextValue instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) nextValue;
                        if (!jsonObject.has("error_code")) {
                            postSuccess(jsonObject);
                            postRelease();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(SsoLoginHelper.class.getSimpleName(), "SSO: " + SsoLoginHelper.this.ssoName + ", service connect exception: " + e.getMessage());
                }
            }
            postFailure();
            postRelease();
        }
    }

    public final class SsoServiceConnection implements ServiceConnection {
        public ISsoService service;
        public ISsoCallback.Stub callback;

        public final void unregister() {
            ISsoService ssoService = this.service;
            if (ssoService != null) {
                try {
                    ssoService.unregisterCallback(this.callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            new StringBuilder("SSO: ").append(SsoLoginHelper.this.ssoName).append(", service connected.");
            Logger.trace();
            // The callback is registered before request is sent so that the reply has a receiver.
            // The callback object is created once and reused if the service connects again.
            this.service = ISsoService.Stub.asInterface(iBinder);
            try {
                if (this.callback == null) {
                    this.callback = new SsoCallback();
                }
                this.service.registerCallback(this.callback);
                this.service.request(SsoLoginHelper.requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(SsoLoginHelper.class.getSimpleName(), "SSO: " + SsoLoginHelper.this.ssoName + ", service connect exception: " + e.getMessage());
                postFailure();
                postRelease();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            new StringBuilder("SSO: ").append(SsoLoginHelper.this.ssoName).append(", service disconnected.");
            Logger.trace();
            // Only drops the reference and reports no result. A lost service therefore ends the
            // attempt only through a timeout, if one was scheduled.
            this.service = null;
        }
    }

    public final class SsoTimeoutTask implements Runnable {
        @Override
        public final void run() {
            new StringBuilder("SSO: ").append(SsoLoginHelper.this.ssoName).append(", Result: service time out.");
            Logger.trace();
            // Cleared first because this task is already running, so release has nothing to remove
            // from the handler.
            SsoLoginHelper.this.timeoutTask = null;
            postFailure();
            postRelease();
        }
    }
}
