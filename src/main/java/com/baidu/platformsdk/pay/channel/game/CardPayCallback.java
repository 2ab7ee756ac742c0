package com.baidu.platformsdk.pay.channel.game;

import com.baidu.platformsdk.pay.channel.ChannelConfig;

/**
 * Receives the game card the user submits: its config, the amount in cents, card number and
 * password.
 */
public interface CardPayCallback {
    void onPay(ChannelConfig<GameCardAmount> channel, long amountCent, String cardNumber, String cardPassword);
}
