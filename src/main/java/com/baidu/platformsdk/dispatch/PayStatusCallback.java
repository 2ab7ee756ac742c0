/*
 * Adapts an untyped result for the wrapped caller callback by casting it to PayStatusHolder; null
 * passes through, while a non-null result of another type throws ClassCastException.
 */
package com.baidu.platformsdk.dispatch;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.order.PayStatusHolder;

public final class PayStatusCallback implements ICallback<Object> {
    public final ICallback callback;

    public PayStatusCallback(final ICallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(int resultCode, String resultDesc, Object resultData) {
        CallbackHelper.wrap(callback).onCallback(resultCode, resultDesc, (PayStatusHolder) resultData);
    }
}
