package com.baidu.platformsdk.pay.order;

import android.content.Context;

import com.baidu.platformsdk.config.Pair2;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;

import org.json.JSONObject;

/**
 * Creates the server order for a channel payment chosen by its pay type; the reply names the order and the page that pays it.
 */
public final class PaymentByTypeRequest extends PayBaseRequest<CashOrderResult> {

  public PaymentByTypeRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
    super(context, config, passport);
  }

  public static PaymentByTypeRequest create(Context context, ChannelConfig<?> config, PassportInfo passport) {
    PaymentByTypeRequest request = new PaymentByTypeRequest(context, config, passport);
    request.action = 359;
    request.setEncryptionType(4);
    return request;
  }

  @Override
  public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair2<String, CashOrderResult> result, JSONObject body) {
    return CashOrderRequest.parseCashOrder(this, resultCode, result, body);
  }
}
