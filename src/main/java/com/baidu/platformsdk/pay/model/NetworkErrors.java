package com.baidu.platformsdk.pay.model;

import java.util.List;

/**
 * Result-code and input-length checks shared by the pay pages.
 */
public final class NetworkErrors {
    /** Code of a request that could not reach the server. */
    public static final int NETWORK_ERROR = -1;
    /** Code of a reply that could not be read. */
    public static final int DATA_ERROR = -2;

    /**
     * True for a failure of the transport or of the reply itself, as opposed to an answer of the
     * server.
     */
    public static boolean isNetworkError(int code) {
        return code == NETWORK_ERROR || code == DATA_ERROR;
    }

    /**
     * True when length is one of the allowed lengths. An empty or missing list allows any length.
     */
    public static boolean isValidLength(int length, List<Integer> allowed) {
        if (allowed == null || allowed.isEmpty()) {
            return true;
        }
        return allowed.contains(length);
    }
}
