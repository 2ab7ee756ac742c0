/*
 * Validates a mobile number against a full-string pattern and masks one for display.
 */
package com.baidu.platformsdk.utils;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting with 1.
 */
public final class PhoneNumberUtils {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private PhoneNumberUtils() {
    }

    public static boolean isPhoneNumber(String text) {
        // matches() requires the whole text to fit, so "+8613812345678" or text with spaces fails.
        return text != null && MOBILE.matcher(text).matches();
    }

    /** Hides the middle four digits: 13812345678 -> 138****5678. */
    public static String maskPhoneNumber(String number) {
        // Needs at least seven characters; shorter text makes substring throw.
        return number.substring(0, 3) + "****" + number.substring(7);
    }
}
