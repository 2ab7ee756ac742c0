package com.baidu.platformsdk.pay.channel.ali;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelParserTest;
import com.baidu.platformsdk.pay.channel.PayChannelTestBase;
import com.baidu.platformsdk.pay.channel.common.WebPayChannel;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.result.PayResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

/** One channel's pay path at the server stand-in: AliPay with the game's fixed amount. */
@RunWith(RobolectricTestRunner.class)
public class AliPayChannelTest extends PayChannelTestBase {

    @Test
    public void fixedAmountOrdersPaysOnPageAndPollsUnpaidOrder() throws Exception {
        // A QueryTime of "2" keeps the status polling short.
        PayChannel alipay = PayChannelParserTest.parse(
                channel("AliPay", "Alipay", config("AliKuai", "1").put("QueryTime", "2"))).get(0);
        // A fixed amount of 600 cents is sent as BankAmount "600" unchanged.
        PassportInfo order = order(600, true);
        PayChannels extras = new PayChannels();
        extras.extInfo = "ext-1";
        final AliPayChannel flow = (AliPayChannel) startChannel(alipay, order, null, extras);

        ServerCall call = waitCalls(PayActions.PAYMENT, 1).get(0);
        assertEquals("AliKuai", call.body.getString("PayType"));
        assertEquals("1", call.body.getString("PayID"));
        assertEquals("600", call.body.getString("BankAmount"));
        assertEquals("ext-1", call.body.getString("ExtInfo"));
        // orderResult is set once the PAYMENT answer arrives; its cashOrderSerial names both the
        // page and the order that is polled.
        waitFor(() -> flow.pay.orderResult != null);
        String serial = flow.pay.orderResult.cashOrderSerial;

        // The page the order names is shown; it reports success through its result URL.
        WebPayChannel page = (WebPayChannel) host.stack.get(host.stack.size() - 1).controller;
        // The page URL is the server base plus "/cashier/" plus the serial.
        assertEquals(server.baseUrl() + "/cashier/" + serial, shadowOf(page.webView).getLastLoadedUrl());
        // Hands the WebViewClient the result URL the page would load on finishing; Result=1
        // reports the pay as done.
        shadowOf(page.webView).getWebViewClient()
                .shouldOverrideUrlLoading(page.webView, "http://pay/done?BDP_91_SDK_ACTION=BDPPayResult&Result=1&Message=ok");

        // The server still says unpaid: polling ends in "submitted" (-3003), not success.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        List<ServerCall> polls = server.calls(PayActions.ORDER_STATUS);
        // At least two status queries are made before the submitted result.
        assertTrue(polls.size() >= 2);
        assertEquals(serial, polls.get(0).body.getString("CashOrderSerial"));
        assertEquals(-3003, shadowOf(activity).getResultIntent().getIntExtra("intent_key_callback_result_code", 0));
    }

    @Test
    public void freeAmountIsCheckedOnTheAmountPageBeforeOrdering() throws Exception {
        // An AmountList of "6,30" yields two amount buttons on the panel, and the limit is 1 to
        // 100 yuan.
        PayChannel alipay = PayChannelParserTest.parse(channel("AliPay", "Alipay",
                config("AliFast", "2").put("AmountLimit", "1,100").put("AmountList", "6,30"))).get(0);
        PassportInfo order = order(100, false);
        startChannel(alipay, order, null, new PayChannels());
        waitFor(() -> activity.findViewById(R.id.bdp_paycenter_et_othermoney) != null);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.bdp_paycenter_layout_line_feed_panel)).getChildCount());

        EditText input = (EditText) activity.findViewById(R.id.bdp_paycenter_et_othermoney);
        // 150 yuan is above the 100-yuan maximum, so a toast shows "100.00" and no order is made.
        input.setText("150");
        activity.findViewById(R.id.bdp_paycenter_btn_pay).performClick();
        assertEquals(activity.getString(R.string.bdp_paycenter_pay_upper_limit_tips1, "100.00"), ShadowToast.getTextOfLatestToast());
        input.setText("12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.bdp_paycenter_btn_pay).performClick();

        // The typed amount replaces the order amount.
        ServerCall call = waitCalls(PayActions.PAYMENT, 1).get(0);
        // Only one PAYMENT call was made, so the refused 150 was never ordered.
        assertEquals(1, server.calls(PayActions.PAYMENT).size());
        assertEquals("AliFast", call.body.getString("PayType"));
        // The typed 12 yuan becomes 1200 cents in both BankAmount and TotalAmount, in place of the
        // order's 100.
        assertEquals("1200", call.body.getString("BankAmount"));
        assertEquals("1200", call.body.getString("TotalAmount"));
    }

    @Test
    public void emptyAmountListWithNothingTypedAsksForAnAmount() throws Exception {
        // Without an AmountList, no amount buttons are offered.
        PayChannel alipay = PayChannelParserTest.parse(channel("AliPay", "Alipay",
                config("AliFast", "2").put("AmountLimit", "1,100"))).get(0);
        PassportInfo order = order(100, false);
        startChannel(alipay, order, null, new PayChannels());
        waitFor(() -> activity.findViewById(R.id.bdp_paycenter_et_othermoney) != null);

        // With the field empty and nothing chosen, the click only shows the amount error toast,
        // and no PAYMENT call follows.
        activity.findViewById(R.id.bdp_paycenter_btn_pay).performClick();
        assertEquals(activity.getString(R.string.bdp_paycenter_tip_input_error_amount), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls(PayActions.PAYMENT).size());
    }
}
