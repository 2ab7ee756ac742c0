package com.baidu.platformsdk.pay.channel.qqwallet;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.channel.common.AmountPayChannel;
import com.baidu.platformsdk.pay.channel.common.WebPayChannel;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.order.CashOrderResult;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * Pays through the "QQWallet" channel: gets an amount (unless fixed), orders at the server and
 * pays on the page the order names. The QQ app is not called; the web page does the payment.
 */
public final class QQWalletPayChannel extends NamedChannelPay {
  public AmountPayChannel amountTask;
  public CashOrderResult orderResult;

  public QQWalletPayChannel() {
    super("QQWallet");
  }

  @Override
  public void startPay() {
    // Also made for a fixed amount: requestOrder uses its context and loading tip.
    amountTask = new AmountPayChannel(host);
    if (payParams.amountFixed) {
      applyAmount();
      requestOrder();
    } else {
      amountTask.listener = new AmountCallback() {
        @Override
        public void onAmount(long amount) {
          payParams.payAmount = amount;
          payParams.amountCent = amount;
          requestOrder();
        }
      };
      amountTask.setAmountOptions(channel.versionList, channel.minVersion, channel.maxVersion);
      amountTask.order = payParams;
      amountTask.subtitle = channelInfo.name;
      host.pushController(amountTask, null);
    }
  }

  public void requestOrder() {
    amountTask.showLoadingTip();
    TextHelper.logPrices(QQWalletPayChannel.class, payParams);
    boolean sent = PayDispatcher.startQqWalletPayment(amountTask.getContext(), channel, payRate, payOrder,
        payConfig, payParams, new ICallback<CashOrderResult>() {
          @Override
          public void onCallback(int code, String message, CashOrderResult result) {
            amountTask.hideLoading();
            if (code == 0) {
              orderResult = result;
              WebPayChannel page = new WebPayChannel(host);
              page.url = result.jumpUrl;
              page.callback = new PayResultListener() {
                @Override
                public void onPayResult(int state, String msg) {
                  QQWalletPayChannel.this.onPayResult(state, msg);
                }
              };
              host.pushController(page, null);
            } else if (NetworkErrors.isNetworkError(code)) {
              onPayResult(0, message);
            } else {
              TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tip_payment_network_error");
            }
          }
        });
    if (!sent) {
      amountTask.hideLoading();
      TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tips_request_fali");
    }
  }

  /**
   * Page state 1 is success, 0 fail, anything else submitted; 1000 (page left with back) shows
   * the submit dialog instead of polling.
   */
  public void onPayResult(int state, String msg) {
    PayStatus status = state == 1 ? PayStatus.success : state == 0 ? PayStatus.fail : PayStatus.submit;
    String serial = orderResult == null ? "" : orderResult.cashOrderSerial;
    if (state == 1000) {
      payTask = new PayResultFlow(this, host, status, payParams, channelInfo, channel.priority, msg, serial);
      payTask.showSubmitDialog();
      reportResult(status, msg, channel.channelTag);
    } else {
      startPayTask(status, msg, serial);
    }
  }
}
