/*
 * Drives the GameCardPay flow, where one channel holds several GameCard configs and each config
 * becomes a provider row. Choosing a row refills the amount panel with that config's amounts, and
 * the pay call carries the chosen config's PayID and amount. Two further tests cover a server
 * refusal and a fixed amount no card can reach.
 */
package com.baidu.platformsdk.pay.channel.game;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.platformsdk.pay.channel.PayChannelParserTest;
import com.baidu.platformsdk.pay.channel.PayChannelTestBase;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayChannels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** GameCardPay: the card page lists one item per provider; the picked provider and amount are paid (356). */
@RunWith(RobolectricTestRunner.class)
public class GameCardPayFlowTest extends PayChannelTestBase {

    @Test
    public void providerListSwitchesAmountsAndPaysPickedCard() throws Exception {
        PassportInfo order = order(100, false);
        // Two configs make two providers. JCard has amounts 5 and 30 at ratio 0.8, and SDCard has
        // 10, 50 and 100 at ratio 1, each with its own card number and password length limits.
        startChannel(PayChannelParserTest.parse(channel("GameCardPay", "Game card",
                config("GameCard", "71").put("Name", "JCard").put("BankID", "J").put("AmountList", "5,30").put("Ratio", "0.8")
                        .put("CardNoLengthLimit", "16").put("CardPswLengthLimit", "8"),
                config("GameCard", "72").put("Name", "SDCard").put("BankID", "S").put("AmountList", "10,50,100").put("Ratio", "1")
                        .put("CardNoLengthLimit", "15").put("CardPswLengthLimit", "9"))).get(0), order, null, new PayChannels());
        waitFor(() -> activity.findViewById(R.id.bdp_paycenter_layout_card_items) != null);

        ViewGroup providers = (ViewGroup) activity.findViewById(R.id.bdp_paycenter_layout_card_items);
        ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.bdp_paycenter_layout_line_feed_panel);
        // There is one row per config, listed in config order.
        assertEquals(2, providers.getChildCount());
        assertEquals("JCard", text(providers, 0));
        assertEquals("SDCard", text(providers, 1));
        // JCard is the initial provider, so its two amounts fill the panel.
        assertEquals(2, amounts.getChildCount());

        // Clicking SDCard replaces the amount list with its three entries: 10, 50 and 100.
        providers.getChildAt(1).performClick();
        assertEquals(3, amounts.getChildCount());
        // Entry 1 is 50, formatted with two decimals through the money-unit string.
        assertEquals(activity.getString(R.string.bdp_paycenter_pay_money_unit, "50.00"), text(amounts, 1));
        ((EditText) activity.findViewById(R.id.bdp_paycenter_et_card_number)).setText("123456789012345");
        ((EditText) activity.findViewById(R.id.bdp_paycenter_et_card_password)).setText("123456789");
        // The card number has 15 digits and the password 9, which equal SDCard's CardNoLengthLimit
        // and CardPswLengthLimit.
        activity.findViewById(R.id.bdp_paycenter_btn_game_card_pay).performClick();

        // Nearest to 50 yuan is preselected: the SDCard config pays 50 yuan.
        ServerCall pay = waitCalls(PayActions.CARD_PAY, 1).get(0);
        // PayID 72 is SDCard's config. A BankAmount of 5000 is 50 yuan expressed in cents.
        assertEquals("72", pay.body.getString("PayID"));
        assertEquals("5000", pay.body.getString("BankAmount"));
        assertEquals("123456789012345", pay.body.getString("CardNumber"));
    }

    @Test
    public void serverRefusalEndsThePayAsFailed() throws Exception {
        // This is a free-amount order of 100, so the card page opens without any fixed-amount
        // filtering.
        PassportInfo order = order(100, false);
        startChannel(PayChannelParserTest.parse(channel("GameCardPay", "Game card",
                config("GameCard", "71").put("Name", "JCard").put("BankID", "J").put("AmountList", "5,30").put("Ratio", "1")))
                .get(0), order, null, new PayChannels());
        waitFor(() -> activity.findViewById(R.id.bdp_paycenter_btn_game_card_pay) != null);
        // payCardRefusedByServer, a base-class helper, returns the code the pay ends with after
        // the server refuses the card.
        assertEquals(-3002, payCardRefusedByServer());
    }

    @Test
    public void fixedAmountAboveEveryCardSaysTheChannelCannotPay() throws Exception {
        // A fixed 20000 cents is 200 yuan, above JCard's largest card of 30, so the flow refuses
        // at start with a toast and never shows the card page.
        PassportInfo order = order(20000, true);
        startChannel(PayChannelParserTest.parse(channel("GameCardPay", "Game card",
                config("GameCard", "71").put("Name", "JCard").put("BankID", "J").put("AmountList", "5,30").put("Ratio", "1"))).get(0), order, null, new PayChannels());
        assertEquals(activity.getString(R.string.bdp_paycenter_tips_paychannel_error), ShadowToast.getTextOfLatestToast());
    }
}
