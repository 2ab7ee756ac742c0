package com.baidu.platformsdk.utils;

import android.content.Context;

import java.util.UUID;

/**
 * A new id for each request, sent as the "traceId" header so one request can be followed in the
 * server logs.
 */
public final class TraceIdUtil {

    private TraceIdUtil() {
    }

    public static String getTraceId(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
