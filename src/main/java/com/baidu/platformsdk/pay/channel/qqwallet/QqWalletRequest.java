package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;

import com.baidu.platformsdk.config.Pair2;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.order.CashOrderRequest;
import com.baidu.platformsdk.pay.order.CashOrderResult;
import com.baidu.platformsdk.pay.order.PayBaseRequest;

import org.json.JSONObject;

/**
 * Request with action 387 that creates a QQ wallet order; the reply names the order
 * ("CashOrderSerial") and its pay page ("JumpURL").
 */
public final class QqWalletRequest extends PayBaseRequest<CashOrderResult> {

  public QqWalletRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
    super(context, config, passport);
  }

  public static QqWalletRequest create(Context context, ChannelConfig<?> config, PassportInfo passport) {
    QqWalletRequest request = new QqWalletRequest(context, config, passport);
    request.action = 387;
    request.setEncryptionType(4);
    return request;
  }

  @Override
  public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair2<String, CashOrderResult> result, JSONObject body) {
    return CashOrderRequest.parseCashOrder(this, resultCode, result, body);
  }
}
