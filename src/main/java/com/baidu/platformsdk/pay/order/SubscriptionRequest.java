package com.baidu.platformsdk.pay.order;

import android.content.Context;

import com.baidu.platformsdk.config.Pair2;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;

import org.json.JSONObject;

/**
 * Creates a web-pay order for a subscription channel; the reply names the order and its pay page.
 */
public final class SubscriptionRequest extends PayBaseRequest<CashOrderResult> {

  public SubscriptionRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
    super(context, config, passport);
  }

  public static SubscriptionRequest create(Context context, ChannelConfig<?> config, PassportInfo passport) {
    SubscriptionRequest request = new SubscriptionRequest(context, config, passport);
    request.action = 360;
    request.setEncryptionType(4);
    return request;
  }

  @Override
  public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair2<String, CashOrderResult> result, JSONObject body) {
    return CashOrderRequest.parseCashOrder(this, resultCode, result, body);
  }
}
