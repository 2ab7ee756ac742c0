package com.baidu.platformsdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.InvokeLogger;
import com.baidu.platformsdk.SchemeWhitelist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a BaseRequest over HTTP: the packet from buildRequestPacket goes out Base64-encoded as a
 * POST body with the common headers, and the answer is handed to onResponseWithResultCode.
 * send works on the request executor and delivers on the main thread; execute works and delivers
 * on the calling thread. Once cancelled is set, nothing more is delivered by this instance.
 */
public final class RequestManager {
    public static final String GUEST_CACHE_KEY = "bdp_guest_cache";
    /**
     * Result code of a request that did not get an HTTP answer.
     */
    public static final int NET_ERROR = -1;
    private static final int TIMEOUT = 20000;

    private static final RequestManager instance = new RequestManager();
    private static final ExecutorService requestExecutor = Executors.newCachedThreadPool();
    private static final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    public volatile boolean cancelled = false;

    public static RequestManager getInstance() {
        return instance;
    }

    public static RequestManager create() {
        return new RequestManager();
    }

    public static ExecutorService getRequestExecutor() {
        return requestExecutor;
    }

    public static ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public static boolean hasCache(Context context, String key) {
        return context.getFileStreamPath(key).exists();
    }

    public static void clearCache(Context context, String key) {
        context.deleteFile(key);
    }

    public final <T> void send(final BaseRequest<T> request, final ICallback callback) {
        requestExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!perform(request, callback)) {
                    return;
                }
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            request.dispatchResult(callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous: on return the request's resultCode, resultDesc and result are set.
     */
    public final <T> void execute(BaseRequest<T> request, ICallback callback) {
        if (perform(request, callback)) {
            request.dispatchResult(callback);
        }
    }

    /**
     * Returns whether the result is still to be delivered: not when cancelled, and not when the
     * server dialog took over (its invoker delivers later).
     */
    private <T> boolean perform(BaseRequest<T> request, ICallback callback) {
        request.callback = callback;
        if (cancelled) {
            BaseRequest.cancelRequest();
            return false;
        }
        String url = request.getChannelId();
        InvokeLogger logger = SchemeWhitelist.getInstance().invokeLogger;
        if (logger != null) {
            logger.onInvoke(request.action, url);
        }
        byte[] packet = request.buildRequestPacket();
        if (packet == null || packet.length == 0) {
            request.setResult(-2, request.errorMessage("build packet error"));
        } else {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                request.addCommonHeaders(conn);
                byte[] body = Base64.encode(packet, Base64.NO_WRAP);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                int status = conn.getResponseCode();
                if (status < 200 || status >= 300) {
                    request.setResult(NET_ERROR, request.getNetworkErrorMessage());
                } else if (!cancelled) {
                    request.onResponseWithResultCode(readAll(conn.getInputStream()));
                }
            } catch (IOException e) {
                request.setResult(NET_ERROR, request.getNetworkErrorMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return !request.errorDialogShown && !cancelled;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
