/*
 * Drives BDGameSDK.pay end to end against the test server's store. Tests go through the cashier,
 * the bean balance dialog, the amount page and the guest upgrade screen. They check the orders in
 * the store, the recorded call bodies, and the code and order the game's callback received.
 * openAmountPage and openBalanceView chain the base-class pay, openCashier and startContainer
 * helpers. The remaining tests build a controller, voucher panel or notice row directly to check
 * how each releases, restores or measures its state.
 */
package com.baidu.platformsdk.pay.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.server.ActionHandler;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.checkout.balance.BalanceHolder;
import com.baidu.platformsdk.pay.channel.common.AmountPayChannel;
import com.baidu.platformsdk.pay.channel.common.AmountPaymentPage;
import com.baidu.platformsdk.pay.channel.PayChannelManager;
import com.baidu.platformsdk.pay.channel.common.WebPayChannel;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.notice.NoticeSource;
import com.baidu.platformsdk.pay.notice.ScrollTextView;
import com.baidu.platformsdk.pay.voucher.PayModeView;
import com.baidu.platformsdk.pay.voucher.VoucherListPanel;
import com.baidu.platformsdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BDGameSDK.pay: the cashier, its voucher / bean / channel choice, the result the game gets. */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest extends PayTestBase {

    /** A free amount: the server's channels, the first one, an amount page, unpaid at the end: -32. */
    @Test
    public void freeAmountOrderPaysTheChosenAmountAndEndsUnpaid() throws Exception {
        // An amount of 0 gives a free-amount order. Typing 12 becomes an order of 1200 cents.
        AmountPaymentPage amountPage = openAmountPage(order("cp-1", 0));
        amountPage.amountInput.setText("12");
        amountPage.payButton.performClick();
        waitFor(() -> top() instanceof WebPayChannel);
        PayActions.Order order = store.orders.get(0);
        assertEquals(1200, order.totalCent);
        // The order's extInfo follows the serial: ext-cp-1 for cp-1.
        assertEquals("ext-cp-1", order.extInfo);
        ((WebPayChannel) top()).callback.onPayResult(1, "ok");
        closeResult();
        assertEquals(-32, payCode);
        assertEquals("cp-1", payOrder.getCooperatorOrderSerial());
    }

    /** The server's amounts on the amount page; with the field empty the picked one is ordered. */
    @Test
    public void emptyAmountFieldOrdersThePickedAmount() throws Exception {
        AmountPaymentPage amountPage = openAmountPage(order("cp-7", 0));
        // The server offers four amounts. Entry 1 is picked with the field left empty, and the
        // order comes out at 3000 cents.
        assertEquals(4, amountPage.amountPanel.getChildCount());
        amountPage.amountPanel.getChildAt(1).performClick();
        amountPage.payButton.performClick();
        waitFor(() -> top() instanceof WebPayChannel);
        assertEquals(3000, store.orders.get(0).totalCent);
    }

    /** The form without an activity; a voucher worth the order pays it (367); marked paid: 0. */
    @Test
    public void voucherCoveringTheOrderPaysItAndPaidGivesZero() throws Exception {
        store.vouchers.add(new JSONObject("{VoucherType:1,FaceValue:5,Title:'5 off',ActionInfo:'V5'}"));
        // The default handler is fetched before registering the replacement, so the wrapper can
        // still build the normal reply.
        ActionHandler voucherPay = server.handler(PayActions.VOUCHER_PAY);
        // The wrapper returns the usual reply but first marks the order with that CashOrderSerial
        // as paid. Without this the result would not be 0.
        server.register(PayActions.VOUCHER_PAY, call -> {
            JSONObject reply = voucherPay.handle(call);
            PayActions.markPaid(call.server, reply.getString("CashOrderSerial"));
            return reply;
        });
        // The callback only records the code and order for the asserts after closeResult.
        BDGameSDK.pay(order("cp-2", 500), "", (code, desc, data) -> {
            payCode = code;
            payOrder = data;
        });
        // The voucher's face value of 5 equals the order's 500 cents, so the voucher alone covers
        // it.
        waitCashier().groupAdapter.payButton.performClick();
        JSONObject body = waitCalls(PayActions.VOUCHER_PAY, 1).get(0).body;
        assertEquals("500", body.getString("TotalAmount"));
        assertTrue(body.getString("ActionInfo").contains("V5"));
        closeResult();
        assertEquals(0, payCode);
        assertEquals("cp-2", payOrder.getCooperatorOrderSerial());
    }

    /** Order 8.00, voucher 3.00, beans 10.00: "other way" opens the cashier; the beans pay the 5.00 left (350). */
    @Test
    public void voucherAndBeansPayFromTheAccount() throws Exception {
        store.balances.put(user.uid, 1000L);
        store.vouchers.add(new JSONObject("{VoucherType:1,FaceValue:3,Title:'3 off',ActionInfo:'V3'}"));
        openBalanceView(order("cp-3", 800)).otherButton.performClick();
        VoucherSelectPage page = cashier();
        // The voucher covers 3.00 and the beans cover the remaining 5.00, so nothing is left for a
        // bank channel.
        assertEquals("0.00", page.groupAdapter.bankMoneyText.getText().toString());
        page.groupAdapter.payButton.performClick();
        JSONObject body = waitCalls(PayActions.ACCOUNT_PAY, 1).get(0).body;
        assertEquals("800", body.getString("TotalAmount"));
        // BankAmount is the part the beans pay: 800 minus the voucher's 300.
        assertEquals("500", body.getString("BankAmount"));
        assertTrue(body.getString("ActionInfo").contains("V3"));
    }

    /** Beans 10.00 cover the order 8.00: the balance view; the pay password opens the cashier (payMode 3). */
    @Test
    public void balanceCoveringTheOrderPaysWithThePayPassword() throws Exception {
        store.balances.put(user.uid, 1000L);
        BalanceHolder view = openBalanceView(order("cp-5", 800));
        // The balance message shows the 1000 seeded cents as 10.00.
        assertTrue(view.messageText.getText().toString().contains("10.00"));
        view.passwordInput.setText("pw123");
        view.payButton.performClick();
        VoucherSelectPage page = cashier();
        assertEquals(3, ((CashierController) top()).stage);
        // The balance view closes once the cashier takes over.
        assertFalse(view.isShowing());
        page.groupAdapter.payButton.performClick();
        assertEquals("800", waitCalls(PayActions.ACCOUNT_PAY, 1).get(0).body.getString("TotalAmount"));
    }

    /** A wrong pay password: the server's message, and the balance view stays for another try. */
    @Test
    public void wrongPayPasswordKeepsTheBalanceView() throws Exception {
        store.balances.put(user.uid, 1000L);
        BalanceHolder view = openBalanceView(order("cp-6", 800));
        view.passwordInput.setText("nope");
        view.payButton.performClick();
        // The toast text is the message from the server's reply, and the test waits until it
        // appears.
        waitFor(() -> "wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view.isShowing());
        // No controller is pushed, so the user stays on the balance view.
        assertNull(top());
    }

    /** A guest (exit mode "0") gets the upgrade screen first; leaving it gives -30 with the order. */
    @Test
    public void guestUpgradesBeforePaying() throws Exception {
        // A guest account is made and signed in before paying.
        user = server.addGuest();
        signIn(user);
        pay(order("cp-4", 100));
        Intent intent = startContainer();
        assertEquals(BDContainerActivity.VIEW_UPGRADE, intent.getIntExtra(BDContainerActivity.EXTRA_VIEW_ID, 0));
        assertEquals(3, intent.getIntExtra(BDContainerActivity.ARG_UPGRADE_TYPE, 0));
        // No order is stored for cp-4 while the upgrade screen is up.
        assertNull(store.find("cp-4"));
        container.finish();
        // This waits until the callback replaces the Integer.MIN_VALUE start value of payCode.
        waitFor(() -> payCode != Integer.MIN_VALUE);
        assertEquals(-30, payCode);
        assertEquals("cp-4", payOrder.getCooperatorOrderSerial());
    }

    /** The server offers no channel: the cashier opens without channel slots, and pay says no order can be made. */
    @Test
    public void noChannelOpensTheCashierAndPayTellsNoOrder() throws Exception {
        // The test waits for the cached pay info, then deletes bdp_pay before registering an empty
        // channel list, so the cashier does not open on the channels cached earlier.
        waitFor(() -> PayChannelManager.getCachedPayInfo(activity) != null);
        activity.deleteFile("bdp_pay");
        server.register(PayActions.CHANNEL_LIST, call -> call.ok().put("PaymentChannel", new JSONArray()));
        PayModeView modes = openCashier(order("cp-9", 100)).groupAdapter;
        assertEquals(View.GONE, modes.firstModeView.getVisibility());
        modes.payButton.performClick();
        assertEquals(ResourceUtils.getString(activity, "bdp_paycenter_tips_un_order"), ShadowToast.getTextOfLatestToast());
    }

    /** A cashier closed before it was ever shown (no loaders made yet) still releases its state. */
    @Test
    public void cashierClosedBeforeShownReleasesItsState() {
        // The controller is built directly and never shown, so onDestroy runs before any loader
        // exists.
        CashierController cashier = new CashierController(ControllerManager.create(activity, new FrameLayout(activity)));
        cashier.passportInfo = new PassportInfo();
        cashier.onDestroy();
        assertNull(cashier.passportInfo);
    }

    /** A back tip given before the page resumes is still a back tip: its button leaves the pay center. */
    @Test
    public void backTipStaysABackTipWhenThePageResumes() throws Exception {
        VoucherSelectPage page = openCashier(order("cp-10", 100));
        ((CashierController) top()).showBackTip("closed");
        page.onResume();
        page.loadingView.button.performClick();
        assertTrue(container.isFinishing());
    }

    /** A voucher list made over a choice already taken shows that voucher checked. */
    @Test
    public void voucherListShowsTheChoiceAlreadyTaken() throws Exception {
        store.vouchers.add(new JSONObject("{VoucherType:1,FaceValue:5,Title:'5 off',ActionInfo:'V5'}"));
        VoucherSelectPage page = openCashier(order("cp-11", 800));
        // This precondition checks that the cashier has already preselected the voucher. A panel
        // built over the same voucherSource must then show row 0 checked.
        assertNotNull(page.voucherSource.selectedVoucher);
        VoucherListPanel list = new VoucherListPanel(page, page.voucherSource, null);
        View row = list.adapter.getView(0, null, list.listView);
        assertTrue(((VoucherListPanel.VoucherViewHolder) row.getTag()).checkBox.isChecked());
    }

    /** The notice row measured again for new texts gets the width of the new texts alone. */
    @Test
    public void noticeRowMeasuresNewTextsAlone() {
        ScrollTextView row = new ScrollTextView(activity);
        row.setAdapter(notices("Double beans today"));
        // measure(0, 0) passes UNSPECIFIED specs, so the row takes the width its texts need.
        row.measure(0, 0);
        float width = row.totalWidth;
        row.setAdapter(notices("Double beans today"));
        row.forceLayout();
        row.measure(0, 0);
        // Setting the same text again must give the same width, not the old width plus the new.
        assertEquals(width, row.totalWidth, 0.01f);
    }

    /**
     * A single notice with no link that is not clickable, used only to give the row some text.
     */
    private static NoticeSource notices(final String text) {
        return new NoticeSource() {
            public int getCount() {
                return 1;
            }

            public String getText(int index) {
                return text;
            }

            public String getLink(int index) {
                return null;
            }

            public boolean isClickable(int index) {
                return false;
            }
        };
    }

    /**
     * Expects five server channels with AliPay first. It presses pay, waits until the
     * AmountPayChannel is on top and ready, and returns its active slot's page.
     */
    private AmountPaymentPage openAmountPage(PayOrderInfo order) throws Exception {
        VoucherSelectPage page = openCashier(order);
        assertEquals(5, page.groupAdapter.payChannels.size());
        assertEquals("AliPay", page.groupAdapter.currentGroup.channelId);
        page.groupAdapter.payButton.performClick();
        waitFor(() -> top() instanceof AmountPayChannel && ((AmountPayChannel) top()).ready);
        return (AmountPaymentPage) ((AmountPayChannel) top()).activeSlot.controller;
    }

    /**
     * Starts the pay and the container, then waits until the latest dialog is the bean balance
     * view and returns it.
     */
    private BalanceHolder openBalanceView(PayOrderInfo order) throws Exception {
        pay(order);
        startContainer();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BalanceHolder);
        return (BalanceHolder) ShadowDialog.getLatestDialog();
    }
}
