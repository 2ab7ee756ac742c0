/*
 * Tests PayChannelParser.parseChannels on the PaymentChannel array that action 300 answers with.
 * The public static builders channel, config and parse are reused by the filter and AliPay tests.
 * The cases show which entries the parser drops: channels with an unknown ID or an empty Name,
 * configs without a PayID, of another pay type or with malformed fields, and any channel left with
 * no valid config. Amounts arrive in yuan and come out in cents, sorted. Card configs also need a
 * BankID and an AmountList.
 */
package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;

import com.baidu.platformsdk.pay.channel.game.GameCardAmount;
import com.baidu.platformsdk.pay.channel.gamecard.BankCardInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** PayChannelParser reading the server's PaymentChannel list (answer of action 300). */
@RunWith(RobolectricTestRunner.class)
public class PayChannelParserTest {

    /**
     * Builds one channel with an ID, a Name and a Channel array of the given configs; callers add
     * extra keys such as ActionType themselves.
     */
    public static JSONObject channel(String id, String name, JSONObject... configs) throws Exception {
        return new JSONObject().put("ID", id).put("Name", name).put("Channel", new JSONArray(Arrays.asList(configs)));
    }

    /**
     * PayType is set equal to the ID, and Name is derived from it; passing an empty payId tests
     * the missing-PayID case.
     */
    public static JSONObject config(String id, String payId) throws Exception {
        return new JSONObject().put("ID", id).put("Name", id + " name").put("PayID", payId).put("PayType", id);
    }

    public static List<PayChannel> parse(JSONObject... channels) throws Exception {
        // Wraps the channels the way the action-300 answer does, under the key PaymentChannel.
        return PayChannelParser.parseChannels(new JSONObject().put("PaymentChannel", new JSONArray(Arrays.asList(channels))));
    }

    @Test
    public void keepsKnownChannelsWithValidConfigs() throws Exception {
        // Of the three Alipay configs, only AliFast survives: AliKuai has an empty PayID, and
        // TencentWap is not an Alipay type.
        JSONObject ali = channel("AliPay", "Alipay",
                config("AliFast", "1").put("AmountLimit", "1,100").put("AmountList", "30, 6").put("QueryTime", "20")
                        .put("HintText", "fast"),
                config("AliKuai", ""),                          // no PayID: item dropped
                config("TencentWap", "3"))                      // not an Alipay config: item dropped
                .put("ActionType", "7").put("SpecialOfferDesc", "-5%");
        // Only AliPay and WeixinWallet should remain. Mo9Pay's single-number limit and KubiPay's
        // non-numeric QueryTime each spoil their only config, so those channels go as well.
        List<PayChannel> list = parse(ali,
                channel("UnknownPay", "x", config("Unknown", "9")),                      // no parser
                channel("TencentPay", "", config("TencentWap", "3")),                    // no Name
                channel("Mo9Pay", "Mo9", config("Mo9Credit", "5").put("AmountLimit", "50")), // malformed limit only
                channel("KubiPay", "Kubi", config("Kubi", "6").put("QueryTime", "x")),   // bad QueryTime only
                channel("WeixinWallet", "WeChat", config("WeixinWallet", "2")).put("ActionType", "3"));
        assertEquals(2, list.size());

        PayChannel alipay = list.get(0);
        assertEquals("AliPay", alipay.channelId);
        assertEquals("-5%", alipay.specialOfferDesc);
        // An ActionType of "7" reads back as 0, while WeixinWallet's "3" is kept as 3.
        assertEquals(0, alipay.actionType);
        assertEquals(1, alipay.channels.size());
        ChannelConfig<?> fast = (ChannelConfig<?>) alipay.channels.get(0);
        assertEquals("AliFast", fast.channelName);
        assertEquals("1", fast.channelTag);
        // An AmountLimit of "1,100" yuan gives a range of 100 to 10000 cents.
        assertEquals(100L, fast.minAmount);
        assertEquals(10000L, fast.maxAmount);
        // An AmountList of "30, 6" is trimmed, sorted and scaled to [600, 3000] cents.
        assertEquals(Arrays.asList(600L, 3000L), fast.amountList);
        assertEquals(20, fast.queryTime);
        assertEquals("fast", fast.hintText);

        assertEquals("WeixinWallet", list.get(1).channelId);
        assertEquals(3, list.get(1).actionType);
        ChannelConfig<?> wx = (ChannelConfig<?>) list.get(1).channels.get(0);
        // Without an AmountLimit, the maximum amount is Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, wx.maxAmount);

        // A missing PaymentChannel key gives an empty list rather than an error.
        assertEquals(0, PayChannelParser.parseChannels(new JSONObject()).size());
    }

    @Test
    public void cardConfigsTakeTheirAmountsAndLengths() throws Exception {
        List<PayChannel> list = parse(
                channel("RechargeCardPay", "Phone card",
                        config("RechargeCard", "4").put("BankID", "CMCC").put("AmountList", "50,10,20").put("AmountLimit", "1,1000")
                                .put("CardNoLengthLimit", "17,15").put("CardPswLengthLimit", "18"),
                        config("RechargeCard", "4").put("BankID", "CUCC"),                     // no AmountList
                        config("RechargeCard", "4").put("AmountList", "10")),                  // no BankID
                channel("GameCardPay", "Game card",
                        config("GameCard", "7").put("BankID", "JCARD").put("AmountList", "5,30").put("Ratio", "0.8")
                                .put("CardNoLengthLimit", "16"),
                        config("GameCard", "7").put("BankID", "SDCARD").put("AmountList", "5")));  // no Ratio
        assertEquals(2, list.size());

        // Only the CMCC config is kept: CUCC has no AmountList, and the third config has no
        // BankID.
        assertEquals(1, list.get(0).channels.size());
        ChannelConfig<BankCardInfo> card = (ChannelConfig<BankCardInfo>) list.get(0).channels.get(0);
        // An AmountList of "50,10,20" yuan becomes [1000, 2000, 5000] cents, in ascending order.
        assertEquals(Arrays.asList(1000L, 2000L, 5000L), card.payload.moneyCents);
        // The largest card amount replaces AmountLimit's maximum.
        assertEquals(5000L, card.maxAmount);
        // A card-number length limit of "17,15" is read as the sorted list [15, 17].
        assertEquals(Arrays.asList(15, 17), card.payload.numberLengths);
        assertEquals(Arrays.asList(18), card.payload.passwordLengths);

        // The SDCARD config lacks a Ratio and is dropped, so only JCARD remains.
        assertEquals(1, list.get(1).channels.size());
        ChannelConfig<GameCardAmount> game = (ChannelConfig<GameCardAmount>) list.get(1).channels.get(0);
        assertEquals(Arrays.asList(500L, 3000L), game.payload.amountCents);
        // The largest card amount, 30 yuan, becomes the maximum of 3000 cents.
        assertEquals(3000L, game.maxAmount);
        assertEquals(0.8, game.payload.rate, 1e-9);
        assertEquals(Arrays.asList(16), game.payload.numberLengths);
    }
}
