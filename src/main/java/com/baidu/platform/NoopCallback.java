/*
 * A callback whose onCallback does nothing, for requests whose response needs no handling, as in
 * sendRequest.
 */
package com.baidu.platform;

import com.baidu.platformsdk.ICallback;

public final class NoopCallback implements ICallback {
    @SuppressWarnings("unused")
	private final SdkSession session;

    public NoopCallback(SdkSession sdkSession) {
        this.session = sdkSession;
    }

    @Override
    public final void onCallback(int resultCode, String resultDesc, Object resultData) {
    }
}
