/*
 * Runs the login check before handing control to a MainThreadTask. When ProtocolContext reports
 * that login is needed, a worker on the request executor sends an init request, with retries on
 * redirect, and then a check-login request. It posts errors or completion to the handler's
 * main-thread Handler and, on success, calls dispatchStart. When no login is needed,
 * dispatchCleanup and dispatchStart run directly on the caller's thread. Cancellation is a
 * synchronized flag checked after each blocking request, and the current RequestManager is kept so
 * that cancel can flag it as well.
 */
package com.baidu.platformsdk.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.protocol.CheckLoginRequest;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.InitRequest;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;

public final class LoginTask implements Cancellable {
    public RequestManager api;
    /**
     * Reached only through the synchronized cancel and isCancelled, so the worker thread sees a
     * cancel made on another thread.
     */
    public boolean cancelled = false;
    public Context context;
    public MainThreadTask handler;

    public LoginTask(Context context, MainThreadTask handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final synchronized void cancel() {
        this.cancelled = true;
        if (this.api != null) {
            this.api.cancelled = true;
        }

        if (this.handler != null) {
            this.handler.onCancel();
        }

    }

    /**
     * Delivers the failure on the handler's main-thread Handler, not on the worker thread.
     */
    public final void onError(int code, String message) {
        MainThreadTask task = this.handler;
        task.mainHandler.post(new ErrorRunnable(task, code, message));
    }

    public final synchronized boolean isCancelled() {
        return this.cancelled;
    }

    public final void start() {
        if (ProtocolContext.getInstance().needsLogin()) {
            RequestManager.getRequestExecutor().submit(new Runnable() {
                @Override
                public final void run() {
                    if (LoginTask.this.isCancelled()) {
                        return;
                    }
                    // The check is repeated on the worker because the state may have changed since
                    // start ran. If login is no longer needed, control skips to dispatchStart
                    // without dispatchCleanup.
                    if (ProtocolContext.getInstance().needsLogin()) {
                        boolean keyEmpty = TextUtils.isEmpty(ProtocolContext.getInstance().accessKey);
                        boolean initialized = false;
                        // With an empty access key no init runs and initialized stays false, so
                        // the worker returns with no error and no start callback.
                        if (!keyEmpty) {
                            // Run the init request, repeating it up to three times while the server asks for a retry.
                            boolean retry = true;
                            boolean redirected = false;
                            int retries = 0;
                            while (retry) {
                                RequestManager api = getApi();
                                // Each attempt is given the previous attempt's urlRedirected flag,
                                // which is false on the first attempt.
                                InitRequest request = InitRequest.create(context, redirected);
                                api.execute(request, null);
                                // A cancel during execute ends the loop with initialized still
                                // false, so nothing more is reported.
                                if (isCancelled()) {
                                    break;
                                }

                                redirected = request.urlRedirected;
                                int code = request.resultCode;
                                if (code == 0) {
                                    initialized = true;
                                    break;
                                }

                                retry = request.redirected;
                                // retries counts repeats. Failures 1 to 3 that have redirected set
                                // each allow another attempt, and the fourth such failure (retries
                                // becomes 4) reports the error, so at most four init requests are
                                // sent.
                                if (!retry || ++retries > 3) {
                                    onError(code, request.resultDesc);
                                    break;
                                }
                            }
                        }

                        if (!initialized) {
                            return;
                        }

                        RequestManager api = getApi();
                        BaseRequest request = CheckLoginRequest.create(context);
                        api.execute(request, null);
                        boolean succeeded = true;
                        // A cancel during the check-login request suppresses both the error and
                        // the completion post.
                        if (!isCancelled()) {
                            int code = request.resultCode;
                            if (code != 0) {
                                onError(code, request.resultDesc);
                                succeeded = false;
                            }
                        } else {
                            succeeded = false;
                        }

                        if (!succeeded) {
                            return;
                        }

                        MainThreadTask mainTask = LoginTask.this.handler;
                        // Completion is posted to the main thread, then execution falls through to
                        // dispatchStart below.
                        mainTask.mainHandler.post(new EndRunnable(mainTask));
                    }

                    LoginTask.this.handler.dispatchStart();
                }
            });
            return;
        }
        // No login needed, so cleanup and then start run synchronously on the caller's thread.
        this.handler.dispatchCleanup();
        this.handler.dispatchStart();

    }

    /**
     * Each call creates a fresh RequestManager and stores it, so cancel reaches the one currently
     * executing.
     */
    public final synchronized RequestManager getApi() {
        this.api = RequestManager.create();
        return this.api;
    }
}
