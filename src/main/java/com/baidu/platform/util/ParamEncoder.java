package com.baidu.platform.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the public parameters handed to H5 pages as Base64 of their UTF-8 text.
 */
public final class ParamEncoder {

    public String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
