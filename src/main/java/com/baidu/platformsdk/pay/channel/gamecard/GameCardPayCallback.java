package com.baidu.platformsdk.pay.channel.gamecard;

import com.baidu.platformsdk.pay.channel.ChannelConfig;

/**
 * Receives the recharge card the user submits: its config, the amount in cents, card number and
 * password.
 */
public interface GameCardPayCallback {
    void onPay(ChannelConfig<BankCardInfo> channel, long amountCent, String cardNumber, String cardPassword);
}
