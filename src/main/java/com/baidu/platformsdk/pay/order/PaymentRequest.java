package com.baidu.platformsdk.pay.order;

import android.content.Context;

import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;

import org.json.JSONObject;

/**
 * Creates the server order for a channel payment; the reply names the order and the page that pays it.
 * The action names the kind: 357 payment, 358 the rest after a partial payment, 359 by pay type,
 * 360 subscription, 387 QQ wallet.
 */
public final class PaymentRequest extends PayBaseRequest<CashOrderResult> {

    public PaymentRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
        super(context, config, passport);
    }

    public static PaymentRequest create(Context context, ChannelConfig<?> config, PassportInfo passport, int action) {
        PaymentRequest request = new PaymentRequest(context, config, passport);
        request.action = (short) action;
        request.setEncryptionType(4);
        return request;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, CashOrderResult> result, JSONObject body) {
        return CashOrderRequest.parseCashOrder(this, resultCode, result, body);
    }
}
