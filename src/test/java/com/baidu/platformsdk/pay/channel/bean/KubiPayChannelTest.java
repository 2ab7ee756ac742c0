/*
 * Runs the KubiPay and Bean91 flows against the test server. Each test seeds the user's bean
 * balance, starts the flow through the base class's startChannel and waits for its dialog to reach
 * the host stack. It then presses pay and reads the bodies of the calls the server recorded for
 * each action. The first test follows the account payment through to the order-status poll. The
 * second covers the pay-password dialog, the recovery link it fetches from the password config,
 * and a wrong password.
 */
package com.baidu.platformsdk.pay.channel.bean;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.CoreActions;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.platformsdk.pay.channel.PayChannelParserTest;
import com.baidu.platformsdk.pay.channel.PayChannelTestBase;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.resource.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** KubiPay: balance query (352), the Kubi pay dialog, then the account payment (366) with the order's extras. */
@RunWith(RobolectricTestRunner.class)
public class KubiPayChannelTest extends PayChannelTestBase {

    @Test
    public void paysFixedAmountWithActionAndCallbackInfo() throws Exception {
        // The balance of 1000 is seeded before the flow starts, because the flow's first step
        // waits on the balance query.
        PayActions.store(server).balances.put(user.uid, 1000L);
        PassportInfo order = new PassportInfo();
        order.amountCent = 500;
        order.amountFixed = true;
        order.exchangeRate = 10;
        order.currencyName = "gold";
        // This is the model PayActions, fully qualified because the server's PayActions is already
        // imported under that name. Only firstAction is set.
        com.baidu.platformsdk.pay.model.PayActions actions = new com.baidu.platformsdk.pay.model.PayActions();
        actions.firstAction = "voucher-7";
        PayChannels extras = new PayChannels();
        extras.extInfo = "ext-2";
        // The cast holds only if the registry's factory for KubiPay makes a KubiPayChannel. The
        // order, actions and extras passed here are the values the pay body is checked against
        // below.
        final KubiPayChannel flow = (KubiPayChannel) startChannel(
                PayChannelParserTest.parse(channel("KubiPay", "Kubi", config("Kubi", "6"))).get(0), order, actions, extras);

        waitCalls(PayActions.BALANCE_QUERY, 1);
        waitFor(() -> !host.stack.isEmpty());
        // The top entry of the host stack must be the flow's own dialog, not some other page
        // pushed on top of it.
        assertSame(flow.dialog, host.stack.get(host.stack.size() - 1).controller);
        // The pay button is looked up by resource name through ResourceUtil rather than by a
        // generated R id.
        activity.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_btn_pay", "id")).performClick();

        ServerCall pay = waitCalls(PayActions.VOUCHER_ACCOUNT_PAY, 1).get(0);
        // Each field traces back to an input: ActionInfo is actions.toString(), ExtInfo is the
        // extras' ext-2, PayID is the config's 6, and BankAmount is the order's 500 cents.
        assertEquals(actions.toString(), pay.body.getString("ActionInfo"));
        assertEquals("ext-2", pay.body.getString("ExtInfo"));
        assertEquals("6", pay.body.getString("PayID"));
        assertEquals("500", pay.body.getString("BankAmount"));
        // The account payment succeeded: its order is polled.
        waitFor(() -> flow.payResult != null);
        // The status poll has to carry the same CashOrderSerial as the payment result, which ties
        // the poll to this order.
        assertEquals(flow.payResult.cashOrderSerial,
                waitCalls(PayActions.ORDER_STATUS, 1).get(0).body.getString("CashOrderSerial"));
    }

    @Test
    public void bean91AsksThePayPasswordWithItsRecoveryLink() throws Exception {
        PayActions.store(server).balances.put(user.uid, 1000L);
        // The base-class order helper builds a fixed order of 500. This flow is started with null
        // actions.
        PassportInfo order = order(500, true);
        final Bean91Channel flow = (Bean91Channel) startChannel(
                PayChannelParserTest.parse(channel("Bean91Pay", "91", config("Bean91", "5"))).get(0), order, null, new PayChannels());
        waitFor(() -> !host.stack.isEmpty());
        activity.findViewById(R.id.bdp_paycenter_btn_pay).performClick();

        // The password comes first; the recovery link shows once the config names its address.
        assertTrue(flow.view.passwordDialog.isShowing());
        waitCalls(CoreActions.PASSWORD_CONFIG, 1);
        waitFor(() -> flow.view.passwordDialog.findPwdView.getVisibility() == View.VISIBLE);
        // The recovery address is built from the test server's base URL, so it only matches when
        // the config reply came from this server.
        assertEquals(server.baseUrl() + "/password/pay", flow.findPasswordUrl);

        // A wrong password is told as such (the server answered), and the dialog asks again.
        flow.view.passwordDialog.passwordInput.setText("wrong");
        flow.view.passwordDialog.confirmButton.performClick();
        waitCalls(PayActions.PAY_PASSWORD, 1);
        // The dialog is shown again after the server rejects the password, and the toast carries
        // the wrong-password text.
        waitFor(() -> flow.view.passwordDialog.isShowing());
        assertEquals(activity.getString(R.string.bdp_paycenter_tips_pwd_error), ShadowToast.getTextOfLatestToast());
    }
}
