/*
 * Checks that the registry's map from channel ID to flow factory yields a flow of the expected
 * class for each of nine parsed channels, and that each flow reports ready once it is given its
 * own channel. The parsed list and the expected classes are paired by index, so both must keep the
 * same order. The test then gives the KubiPay flow the wrong channel to show that readiness
 * depends on the configs it receives. It also shows that BaiduBeanPay has no registry entry at
 * all.
 */
package com.baidu.platformsdk.pay.channel.base;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelParserTest;
import com.baidu.platformsdk.pay.channel.ali.AliPayChannel;
import com.baidu.platformsdk.pay.channel.bean.Bean91Channel;
import com.baidu.platformsdk.pay.channel.bean.KubiPayChannel;
import com.baidu.platformsdk.pay.channel.game.GameCardPayFlow;
import com.baidu.platformsdk.pay.channel.gamecard.BankCardPayChannel;
import com.baidu.platformsdk.pay.channel.mo9.Mo9CreditPayChannel;
import com.baidu.platformsdk.pay.channel.qqwallet.QQWalletPayChannel;
import com.baidu.platformsdk.pay.channel.tencentwap.TencentWapChannel;
import com.baidu.platformsdk.pay.channel.webview.WeixinWalletChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The registry makes, for each channel ID of the list, the flow that is ready on that channel's parsed configs. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelRegistryTest {

    @Test
    public void eachChannelIdMakesItsFlowReadyOnItsConfigs() throws Exception {
        // Nine channels are parsed in one call, one config each. Only the RechargeCard and
        // GameCard configs carry BankID and AmountList keys, and only GameCard adds a Ratio.
        List<PayChannel> list = PayChannelParserTest.parse(
                channel("AliPay", "a", config("AliFast", "1")),
                channel("Mo9Pay", "b", config("Mo9Credit", "2")),
                channel("TencentPay", "c", config("TencentWap", "3")),
                channel("RechargeCardPay", "d", config("RechargeCard", "4").put("BankID", "CMCC").put("AmountList", "10")),
                channel("Bean91Pay", "e", config("Bean91", "5")),
                channel("KubiPay", "f", config("Kubi", "6")),
                channel("GameCardPay", "g", config("GameCard", "7").put("BankID", "J").put("AmountList", "5").put("Ratio", "1")),
                channel("QQWalletPay", "h", config("QQWallet", "8")),
                channel("WeixinWallet", "i", config("WeixinWallet", "9")));
        // Entry i must be the class made for the channel at index i of the parsed list. Reordering
        // either side breaks the pairing.
        Class<?>[] flows = {AliPayChannel.class, Mo9CreditPayChannel.class, TencentWapChannel.class,
                BankCardPayChannel.class, Bean91Channel.class, KubiPayChannel.class, GameCardPayFlow.class,
                QQWalletPayChannel.class, WeixinWalletChannel.class};
        // Checking the size first catches a channel the parser dropped, before the loop could
        // compare misaligned entries.
        assertEquals(flows.length, list.size());
        for (int i = 0; i < flows.length; i++) {
            PayChannel channel = list.get(i);
            // A fresh flow is created for each channel, so no state carries over from the previous
            // iteration.
            PayChannelBase flow = PayChannelRegistry.channels.get(channel.channelId).createFlow();
            // The channel ID is the assertion message, so a failure names the channel whose
            // factory returned the wrong class.
            assertEquals(channel.channelId, flows[i], flow.getClass());
            // The channel info has to be set before isReady, because readiness is judged against
            // the configs given here.
            flow.setChannelInfo(channel);
            assertTrue(channel.channelId, flow.isReady());
        }
        // A named flow is not ready on another channel's configs; Baidu beans are paid outside the registry.
        PayChannelBase kubi = PayChannelRegistry.channels.get("KubiPay").createFlow();
        // Index 4 is the Bean91Pay channel, the fifth in parse order, so the Kubi flow gets a
        // Bean91 config instead of its own.
        kubi.setChannelInfo(list.get(4));
        assertFalse(kubi.isReady());
        assertNull(PayChannelRegistry.channels.get("BaiduBeanPay"));
    }
}
