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
 * Creates the server order for the rest of an order after a partial payment; the reply names the order and the page that pays it.
 */
public final class SecondaryPayRequest extends PayBaseRequest<PaymentResult> {

  public SecondaryPayRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
    super(context, config, passport);
  }

  public static SecondaryPayRequest create(Context context, ChannelConfig<?> config, PassportInfo passport) {
    SecondaryPayRequest request = new SecondaryPayRequest(context, config, passport);
    request.action = 358;
    request.setEncryptionType(4);
    return request;
  }

  @Override
  public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair2<String, PaymentResult> result, JSONObject body) {
    if (resultCode != 0) {
      return true;
    }
    String serial = JsonUtils.getString(body, "CashOrderSerial");
    if (TextUtils.isEmpty(serial)) {
      result.first = errorMessageForKey("CashOrderSerial");
      return false;
    }
    String jumpUrl = JsonUtils.getString(body, "JumpURL");
    if (TextUtils.isEmpty(jumpUrl)) {
      result.first = errorMessageForKey("JumpURL");
      return false;
    }
    PaymentResult payment = new PaymentResult();
    payment.cashOrderSerial = serial;
    payment.jumpUrl = jumpUrl;
    result.second = payment;
    return true;
  }
}
