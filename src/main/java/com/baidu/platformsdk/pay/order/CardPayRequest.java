/*
 * Sends a card payment (action 356). PayBaseRequest builds the common order body from the channel
 * config and passport, and buildBody adds the card number and password. parseResult reads the
 * serial of the order the server created into a PayOrderResult. cardNumber and cardPassword are
 * not set by create and must be assigned before sending.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the order with a game or recharge card; the server answers the order it created.
 */
public final class CardPayRequest extends PayBaseRequest<PayOrderResult> {
    public String cardNumber;
    public String cardPassword;

    public CardPayRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
        super(context, config, passport);
    }

    public static CardPayRequest create(Context context, ChannelConfig<?> config, PassportInfo passport) {
        CardPayRequest request = new CardPayRequest(context, config, passport);
        request.action = 356;
        request.setEncryptionType(4);
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        // The card fields are added on top of the base body, so the order fields from
        // PayBaseRequest are sent as well.
        JSONObject body = super.buildBody(protocolContext);
        body.put("CardNumber", this.cardNumber);
        body.put("CardPassword", this.cardPassword);
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, PayOrderResult> result, JSONObject body) {
        // A nonzero result code leaves result untouched and still returns true.
        if (resultCode != 0) {
            return true;
        }
        String serial = JsonUtils.getString(body, "CashOrderSerial");
        // A missing or empty CashOrderSerial fails the parse with the key's error, and no
        // PayOrderResult is set.
        if (TextUtils.isEmpty(serial)) {
            result.first = errorMessageForKey("CashOrderSerial");
            return false;
        }
        PayOrderResult order = new PayOrderResult();
        order.orderId = serial;
        result.second = order;
        return true;
    }
}
