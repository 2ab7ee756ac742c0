package com.baidu.platform;

/**
 * Receives the platform's JSON messages (init result, state codes such as 1004, 1021 or 2005).
 */
public abstract class SdkListener {

    public abstract void onMessage(String message);
}
