package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.Pair2;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Creates a web-pay order for a subscription channel; the reply names the order and its pay page.
 */
public final class SubscriptionRequest extends PayBaseRequest<OrderResponse> {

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
  public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair2<String, OrderResponse> result, JSONObject body) {
    if (resultCode != 0) {
      return true;
    }
    String serial = JsonUtils.getString(body, "CashOrderSerial");
    if (TextUtils.isEmpty(serial)) {
      result.first = errorMessageForKey("CashOrderSerial");
      return false;
    }
    String url = JsonUtils.getString(body, "JumpURL");
    if (TextUtils.isEmpty(url)) {
      result.first = errorMessageForKey("JumpURL");
      return false;
    }
    OrderResponse order = new OrderResponse();
    order.orderSerial = serial;
    order.url = url;
    result.second = order;
    return true;
  }
}
