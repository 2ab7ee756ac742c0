/*
 * Delivers callbacks on the main thread. postResult, postMessage and notifyComplete call onResult,
 * onMessage or onComplete directly when the caller is already on the main looper, and otherwise
 * post a Message to a Handler bound to that looper. Subclasses must implement onResult, while the
 * other two hooks do nothing by default. A hook run through the handler has its exceptions caught
 * and printed, but a direct call lets them reach the caller.
 */
package com.baidu.platformsdk.pay.channel.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platformsdk.pay.result.PayStatus;

public abstract class MainThreadCallback<T> {

    /**
     * Dispatches on msg.what to the matching hook. Unknown codes fall through and reach only the
     * base Handler.
     */
    private class CallbackHandler extends Handler {
        private CallbackHandler(Looper looper) {
            super(looper);
        }

        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_DISPATCH_SERVER_MESSAGE: {
                        onMessage((String) msg.obj);
                        break;
                    }
                    case MSG_DISPATCH_SERVER_COMPLETE: {
                        onComplete();
                        break;
                    }
                    case MSG_DISPATCH_RESULT_MESSAGE: {
                        Object[] args = (Object[]) msg.obj;
                        // The cast is unchecked. args[0] is the status and args[1] is the data,
                        // which is the order postResult packs them in.
                        onResult((PayStatus) args[0], (T) args[1]);
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final int MSG_DISPATCH_SERVER_MESSAGE = 1;

    private static final int MSG_DISPATCH_SERVER_COMPLETE = 2;

    private static final int MSG_DISPATCH_RESULT_MESSAGE = 3;

    @SuppressLint("HandlerLeak")
    public Handler handler = new CallbackHandler(Looper.getMainLooper());

    public void onMessage(String message) {
    }

    public void onComplete() {
    }

    public abstract void onResult(PayStatus status, T data);

    public final void postResult(PayStatus resultCode, T data) {
        // On the main thread the hook runs before this method returns. From any other thread it
        // runs later, once the main looper takes the message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onResult(resultCode, data);
        } else {
            Message msg = new Message();
            msg.what = MSG_DISPATCH_RESULT_MESSAGE;
            msg.obj = new Object[]{resultCode, data};
            this.handler.sendMessage(msg);
        }
    }

    public final void postMessage(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMessage(message);
        } else {
            Message msg = new Message();
            msg.what = MSG_DISPATCH_SERVER_MESSAGE;
            msg.obj = message;
            this.handler.sendMessage(msg);
        }
    }

    public final void notifyComplete() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onComplete();
        } else {
            Message msg = new Message();
            msg.what = MSG_DISPATCH_SERVER_COMPLETE;
            this.handler.sendMessage(msg);
        }
    }
}
