package com.baidu.platformsdk.utils;

/**
 * Makes a loadable URL of a link from the server.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** Trims the text and gives a URL without a scheme "http://"; null stays null. */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.length() > 0 && !trimmed.contains("://") && !trimmed.startsWith("javascript:")) {
            return "http://" + trimmed;
        }
        return trimmed;
    }
}
