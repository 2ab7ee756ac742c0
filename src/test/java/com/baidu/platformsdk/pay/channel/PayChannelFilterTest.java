package com.baidu.platformsdk.pay.channel;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.gamesdk.server.ActionHandler;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PayChannelFilter: the channel list from the server (action 300) or its cache, filtered for the cashier. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelFilterTest extends PayChannelTestBase {
    /**
     * Stays null until the callback has run; query() waits on this field.
     */
    private Integer code;
    private ChannelFilterResult result;

    /**
     * Resetting to null first stops an answer left over from an earlier query from ending the wait
     * at once.
     */
    private void query() throws Exception {
        code = null;
        PayChannelFilter.queryFilteredChannels(activity, new ICallback<ChannelFilterResult>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, ChannelFilterResult data) {
                code = resultCode;
                result = data;
            }
        });
        waitFor(() -> code != null);
    }

    private static List<String> ids(List<PayChannel> channels) {
        List<String> ids = new ArrayList<String>();
        for (PayChannel channel : channels) {
            ids.add(channel.channelId);
        }
        return ids;
    }

    /** Waits for the list refresh init starts, then drops the cached list. */
    private void dropCachedList() throws Exception {
        // The cache exists only once the refresh started by init has finished; deleting it earlier
        // could be undone when that refresh writes it.
        waitFor(() -> PayChannelManager.getCachedPayInfo(activity) != null);
        activity.deleteFile("bdp_pay");
    }

    @Test
    public void fetchesOnceThenFiltersByAccountTypeAndLastChannel() throws Exception {
        dropCachedList();
        // The default handler is kept so that the wrapper adds KubiPay and Bean91Pay to the normal
        // reply instead of replacing it.
        final ActionHandler list = server.handler(PayActions.CHANNEL_LIST);
        server.register(PayActions.CHANNEL_LIST, call -> {
            JSONObject reply = list.handle(call);
            reply.getJSONArray("PaymentChannel").put(channel("KubiPay", "Kubi", config("Kubi", "6")))
                    .put(channel("Bean91Pay", "91 beans", config("Bean91", "8")));
            return reply;
        });
        // Lowercase "weixinwallet" still yields WeixinWallet as priorChannel, and that channel is
        // then missing from result.channels; in the second query, with no last channel, it is back
        // in the list.
        activity.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit().putString("lpcg", "weixinwallet").commit();
        // With account type 1, the result keeps KubiPay and drops Bean91Pay; with type 2, it is
        // the other way round.
        AccountSession.Holder.INSTANCE.getCurrentUser().accountInfo.type = 1;
        int fetches = server.calls(PayActions.CHANNEL_LIST).size();

        query();
        assertEquals(0, code.intValue());
        // Exactly one fetch, because the cache was deleted.
        assertEquals(fetches + 1, server.calls(PayActions.CHANNEL_LIST).size());
        assertEquals("WeixinWallet", result.priorChannel.channelId);
        assertEquals("BaiduBeanPay", result.selectedChannel.channelId);
        assertEquals(Arrays.asList("AliPay", "TencentPay", "RechargeCardPay", "Mo9Pay", "KubiPay"), ids(result.channels));

        // Now from the cache: a type-2 account loses KubiPay instead, no last channel is set.
        AccountSession.Holder.INSTANCE.getCurrentUser().accountInfo.type = 2;
        activity.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit().remove("lpcg").commit();
        query();
        // The count is unchanged, so the second answer came from the cache written by the first
        // fetch.
        assertEquals(fetches + 1, server.calls(PayActions.CHANNEL_LIST).size());
        assertNull(result.priorChannel);
        assertEquals(Arrays.asList("AliPay", "WeixinWallet", "TencentPay", "RechargeCardPay", "Mo9Pay", "Bean91Pay"),
                ids(result.channels));
    }

    @Test
    public void failedFetchAnswersWithoutList() throws Exception {
        dropCachedList();
        // Every server call fails, so the callback must answer Integer.MIN_VALUE with null data.
        server.failAll = true;
        query();
        assertEquals(Integer.MIN_VALUE, code.intValue());
        assertNull(result);
    }

    @Test
    public void mo9IsOfferedOnlyUpToItsLimit() throws Exception {
        // An AmountLimit of "1,50" yuan becomes 100 to 5000 cents. Mo9Pay is offered at 5000 but
        // not at 5001, while AliPay with the same limit is still offered at 5001, so isAvailable
        // enforces this limit only for Mo9.
        List<PayChannel> list = PayChannelParserTest.parse(
                channel("Mo9Pay", "Mo9", config("Mo9Credit", "5").put("AmountLimit", "1,50")),
                channel("AliPay", "Alipay", config("AliKuai", "1").put("AmountLimit", "1,50")));
        assertTrue(PayChannelFilter.isAvailable(list.get(0), 5000));
        assertFalse(PayChannelFilter.isAvailable(list.get(0), 5001));
        assertTrue(PayChannelFilter.isAvailable(list.get(1), 5001));
    }
}
