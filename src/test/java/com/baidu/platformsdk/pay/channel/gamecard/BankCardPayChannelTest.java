/*
 * Tests the RechargeCardPay flow's provider and amount lists, built from the channel's
 * RechargeCard configs. With a fixed order amount, the test shows that a provider is listed only
 * if it has a card of at least that amount, and only those cards are offered. Two more tests cover
 * a server refusal and a fixed amount above every card.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.baidu.gamesdk.demo.R;
import com.baidu.platformsdk.pay.channel.PayChannelParserTest;
import com.baidu.platformsdk.pay.channel.PayChannelTestBase;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayChannels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RechargeCardPay with a fixed amount: only providers with a card worth the amount are listed, each with those cards. */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayChannelTest extends PayChannelTestBase {

    @Test
    public void fixedAmountListsProvidersWithCardsWorthIt() throws Exception {
        // The fixed order is 3000 cents, which is 30 yuan.
        PassportInfo order = order(3000, true);
        // Against 30 yuan, Mobile keeps only its 50, Unicom's 10 and 20 are all too small, and
        // Telecom keeps both 30 and 100.
        startChannel(PayChannelParserTest.parse(channel("RechargeCardPay", "Phone card",
                config("RechargeCard", "41").put("Name", "Mobile").put("BankID", "CMCC").put("AmountList", "10,20,50"),
                config("RechargeCard", "42").put("Name", "Unicom").put("BankID", "CUCC").put("AmountList", "10,20"),
                config("RechargeCard", "43").put("Name", "Telecom").put("BankID", "CTCC").put("AmountList", "30,100")))
                .get(0), order, null, new PayChannels());
        waitFor(() -> activity.findViewById(R.id.bdp_paycenter_layout_card_items) != null);

        ViewGroup providers = (ViewGroup) activity.findViewById(R.id.bdp_paycenter_layout_card_items);
        ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.bdp_paycenter_layout_line_feed_panel);
        // Unicom is dropped, and the two remaining providers keep their config order.
        assertEquals(2, providers.getChildCount());
        assertEquals("Mobile", text(providers, 0));
        assertEquals("Telecom", text(providers, 1));
        // Mobile is the initial provider, and 50 is its only card of at least 30.
        assertEquals(1, amounts.getChildCount());
        assertEquals(activity.getString(R.string.bdp_paycenter_pay_money_unit, "50.00"), text(amounts, 0));

        // Choosing Telecom swaps the panel to its two cards, an exact 30 and a 100.
        providers.getChildAt(1).performClick();
        assertEquals(2, amounts.getChildCount());
        assertEquals(activity.getString(R.string.bdp_paycenter_pay_money_unit, "30.00"), text(amounts, 0));
        assertEquals(activity.getString(R.string.bdp_paycenter_pay_money_unit, "100.00"), text(amounts, 1));
    }

    @Test
    public void serverRefusalEndsThePayAsFailed() throws Exception {
        // This is a free amount of 1000, so Mobile's cards are not filtered out.
        PassportInfo order = order(1000, false);
        startChannel(PayChannelParserTest.parse(channel("RechargeCardPay", "Phone card",
                config("RechargeCard", "41").put("Name", "Mobile").put("BankID", "CMCC").put("AmountList", "10,50")))
                .get(0), order, null, new PayChannels());
        waitFor(() -> activity.findViewById(R.id.bdp_paycenter_btn_game_card_pay) != null);
        assertEquals(-3002, payCardRefusedByServer());
    }

    @Test
    public void fixedAmountAboveEveryCardSaysTheChannelCannotPay() throws Exception {
        // 200 yuan is above Mobile's largest card of 50, so the flow shows the channel-error toast
        // at start.
        PassportInfo order = order(20000, true);
        startChannel(PayChannelParserTest.parse(channel("RechargeCardPay", "Phone card",
                config("RechargeCard", "41").put("Name", "Mobile").put("BankID", "CMCC").put("AmountList", "10,50"))).get(0), order, null, new PayChannels());
        assertEquals(activity.getString(R.string.bdp_paycenter_tips_paychannel_error), ShadowToast.getTextOfLatestToast());
    }
}
