package com.baidu.gamesdk;

/**
 * Listener the game hands to BDGameSDK: a result code (0 = success), a text and the extra data.
 */
public interface IResponse<T> {

    void onResponse(int resultCode, String resultDesc, T extraData);
}
