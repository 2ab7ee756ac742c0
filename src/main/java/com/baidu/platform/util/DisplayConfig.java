package com.baidu.platform.util;

/**
 * Display switches of the platform: debug logging, the exit dialog's kind, the H5 screen mode,
 * the hot-game page and whether the game runs landscape.
 */
public final class DisplayConfig {

    public static boolean logEnabled;
    /** 0 = the default exit dialog. */
    public static int backDialogType;
    /** 1 = the landscape H5 layout. */
    public static int screenMode;
    public static String hotGameUrl;
    public static boolean landscape;

    private DisplayConfig() {
    }
}
