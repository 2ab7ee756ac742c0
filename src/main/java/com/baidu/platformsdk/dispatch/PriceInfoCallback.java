package com.baidu.platformsdk.dispatch;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.order.PayStatusHolder;

/**
 * Forwards the balance (the PriceInfo) of the PayStatusHolder the balance query returns. A
 * non-null result of another type throws ClassCastException.
 */
public final class PriceInfoCallback implements ICallback<Object> {
    public final ICallback callback;

    public PriceInfoCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(int resultCode, String resultDesc, Object resultData) {
        CallbackHelper.wrap(callback).onCallback(resultCode, resultDesc, resultData == null ? null : ((PayStatusHolder) resultData).payInfo);
    }
}
