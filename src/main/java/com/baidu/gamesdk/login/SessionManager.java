/*
 * Keeps one process-wide SessionManager in InstanceHolder, holding a context, an optional
 * SessionInvalidListener and a CallbackDispatcher. When a PlatformCallback reports an invalid
 * session, the dispatcher posts a DispatchTask to the main thread. At most once per three seconds,
 * that task dismisses the other callbacks, sends a close broadcast, logs out through GameSdkFacade
 * and hands the event to the invalid listener. The listener then marks the session invalid in
 * LoginPrefs and reports to the game with code 0.
 */
package com.baidu.gamesdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.utils.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public final class SessionManager {

    /**
     * Read by the CallbackDispatcher constructor for both callbacks and by DispatchTask for the
     * broadcast and logout.
     */
    public Context context;
    public String tag;
    public SessionInvalidListener invalidListener;
    public CallbackDispatcher dispatcher;

    public static final class InstanceHolder {
        public static SessionManager instance = new SessionManager();
    }

    public static final class SessionInvalidListener implements SessionHandler {
        /**
         * When this is false, or no callback is set, handle does nothing and the LoginPrefs flag
         * stays unset.
         */
        public boolean enabled = true;
        public IResponse<Void> callback;

        public SessionInvalidListener(IResponse<Void> callback) {
            this.callback = callback;
        }

        @Override
        public final void handle(Context context, PlatformCallback callback) {
            if (!this.enabled || null == this.callback) {
                return;
            }

            String name = callback.getName();

            // Produces the localized text, a colon, then the callback's name, for example
            // "...:OPlatform".
            String message = StringResources.getLocalizedString(context, "bd_game_session_invalid") + ":" + name;

            LoginPrefs.setSessionInvalid(context, Boolean.TRUE);

            this.callback.onResponse(0, message, null);
        }
    }

    public static final class CallbackDispatcher implements SessionHandler {
        /**
         * Capacity 2 matches the two callbacks the constructor adds.
         */
        public List<PlatformCallback> callbacks = new ArrayList<PlatformCallback>(2);
        public Handler handler;
        public SessionManager manager;
        public long lastDispatchTime;

        public CallbackDispatcher(SessionManager manager) {
            // The main looper makes every DispatchTask run on the UI thread, so lastDispatchTime
            // is only read and written there.
            this.handler = new Handler(Looper.getMainLooper());
            this.manager = manager;

            this.callbacks.add(new GameSdkFacade.ListenerAdapter(this.manager.context, this));

            this.callbacks.add(new SdkBootstrap.OPlatformCallback(this.manager.context, this));

            // Starting three seconds in the past lets the first event pass at once: now minus (t
            // minus 3000) is at least 3000.
            this.lastDispatchTime = SystemClock.elapsedRealtime() - 1000 * 3;
        }

        @Override
        public final void handle(Context context, PlatformCallback callback) {
            // The context argument is not used; the task uses manager.context.
            Runnable task = new DispatchTask(callback);

            this.handler.post(task);
        }

        public final void notifyState(boolean state) {
            for (int idx = 0; idx < callbacks.size(); ++idx) {
                PlatformCallback item = callbacks.get(idx);
                item.onStateChanged(state);
            }
        }

        public final class DispatchTask implements Runnable {
            public PlatformCallback source;

            public DispatchTask(PlatformCallback callback) {
                this.source = callback;
            }

            @Override
            public final void run() {
                // Suppose events arrive at 10,000 and 12,500 ms. The second is dropped because
                // 2,500 is under 3,000. One at 13,100 passes, since the window counts from the
                // last accepted event only.
                long now = SystemClock.elapsedRealtime();

                final long PERIOD = 1000 * 3;

                // Ignore repeated session-invalid events within the period
                if (now - lastDispatchTime < PERIOD) {
                    return;
                }

                lastDispatchTime = now;

                for (int idx = 0; idx < callbacks.size(); ++idx) {
                    PlatformCallback element = callbacks.get(idx);

                    // The callback that raised the event is not dismissed.
                    if (element != this.source) {
                        element.dismiss();
                    }
                }

                Intent intent = new Intent();
                intent.setAction("com.baidu.platform.close");
                manager.context.sendBroadcast(intent);

                // The logout comes before the listener, so the game is told after the session is
                // cleared.
                GameSdkFacade.logoutInvalidSession(manager.context);

                SessionInvalidListener invalidListener = manager.invalidListener;
                if (null != invalidListener) {
                    invalidListener.handle(manager.context, this.source);
                }
            }
        }
    }
}
