package com.baidu.platformsdk;

/**
 * Result callback of the platform layer: a result code (0 = success), a text and the result data.
 */
public interface ICallback<T> {

    void onCallback(int resultCode, String resultDesc, T resultData);
}
