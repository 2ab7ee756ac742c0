/*
 * Feeds hand-written server replies to PayChannelParser and to ConsumeOrderListRequest.parseResult
 * and checks how JSON nulls, numbers sent as text or as numbers, and arrays are read.
 */
package com.baidu.platformsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelParser;
import com.baidu.platformsdk.pay.channel.game.GameCardAmount;
import com.baidu.platformsdk.pay.order.ConsumeOrderListRequest;
import com.baidu.platformsdk.pay.order.ConsumeOrderPage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JsonUtils' null / number / array rules, as the parsers read server replies. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /** A JSON null is no value (Name/PayType missing drop the entry); numbers are read as text. */
    @Test
    public void payChannelsSkipJsonNullsAndReadNumbersAsText() throws Exception {
        // Three channels: AliPay has a null Name and Kubi's only entry a null PayType, so both are
        // dropped and only GameCardPay is left.
        JSONObject reply = new JSONObject("{PaymentChannel:["
                + "{ID:'AliPay',Name:null,Channel:[{ID:'AliKuai',PayID:'1',PayType:'AliKuai'}]},"
                + "{ID:'KubiPay',Name:'Kubi',Channel:[{ID:'Kubi',PayID:'2',PayType:null}]},"
                + "{ID:'GameCardPay',Name:'Card',ActionType:2,Channel:[{ID:'GameCard',PayID:7,PayType:'GC',"
                + "QueryTime:5,BankID:'JW',AmountList:'19.99, 0.1',Ratio:0.95,HintText:null}]}]}");
        List<PayChannel> channels = PayChannelParser.parseChannels(reply);

        assertEquals(1, channels.size());
        PayChannel card = channels.get(0);
        assertEquals("GameCardPay", card.channelId);
        assertEquals(2, card.actionType);
        ChannelConfig<GameCardAmount> config = (ChannelConfig<GameCardAmount>) card.channels.get(0);
        // PayID is the number 7 but comes back as the text "7"; a null HintText becomes an empty
        // string.
        assertEquals("7", config.channelTag);
        assertEquals(5, config.queryTime);
        assertEquals("", config.hintText);
        // amounts become cents (19.99 -> 1999, not 1998), sorted; the largest is the upper bound
        assertEquals(Arrays.asList(10L, 1999L), config.payload.amountCents);
        assertEquals(1999L, config.maxAmount);
        // Ratio 0.95 is kept as a double rate in the payload.
        assertEquals(0.95, config.payload.rate, 1e-9);
    }

    /** TotalPage may come as a numeric string; a null OrderList fails the page, an empty one is a page. */
    @Test
    public void consumeOrderPageNumberAndArrayRules() throws Exception {
        ConsumeOrderListRequest request = ConsumeOrderListRequest.create(
                RuntimeEnvironment.getApplication(), "token", "7", "202401", 1);
        // parseResult writes the parsed page into result.second and returns whether the reply was
        // accepted.
        Pair<String, ConsumeOrderPage> result = new Pair<>(null, null);

        assertTrue(request.parseResult(ProtocolContext.getInstance(), 0, result,
                new JSONObject("{TotalPage:'3',OrderList:[]}")));
        assertEquals(3, result.second.totalPage);
        assertEquals(0, result.second.orderList.size());

        result = new Pair<>(null, null);
        // A null OrderList fails even with a valid TotalPage, and result.second stays null.
        assertFalse(request.parseResult(ProtocolContext.getInstance(), 0, result,
                new JSONObject("{TotalPage:3,OrderList:null}")));
        assertEquals(null, result.second);
        // This call reuses the pair the previous call left empty; a null TotalPage also fails.
        assertFalse(request.parseResult(ProtocolContext.getInstance(), 0, result,
                new JSONObject("{TotalPage:null,OrderList:[]}")));
    }
}
