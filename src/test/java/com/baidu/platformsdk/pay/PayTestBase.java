package com.baidu.platformsdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.checkout.VoucherSelectPage;
import com.baidu.platformsdk.pay.result.PayResultDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Pay tests' setup: init at the server stand-in, a signed-in user; opening the pay center as a game does. */
public abstract class PayTestBase extends SdkTestBase {
    protected ServerUser user;
    protected PayActions.Store store;
    protected BDContainerActivity container;
    /** The pay listener's answer (MIN_VALUE until it came). */
    protected int payCode = Integer.MIN_VALUE;
    protected PayOrderInfo payOrder;

    @Before
    public void signIn() throws Exception {
        store = PayActions.store(server);
        // Orders are polled 2 s (the channel list is fetched, and kept, during init).
        store.queryTime = 2;
        assertEquals(0, initSdk());
        user = server.addUser("payer", "pw123");
        signIn(user);
    }

    protected void signIn(ServerUser u) {
        UserInfo info = new UserInfo();
        info.userId = u.uid;
        info.name = u.name;
        info.guest = u.guest;
        info.accessToken = server.login(u, null);
        AccountSession.Holder.INSTANCE.setLoginUser(activity, info);
    }

    /** An order of the signed-in user straight in the server's store (as if paid through a channel). */
    protected PayActions.Order addOrder(int status, boolean account) {
        PayActions.Order order = new PayActions.Order();
        order.serial = "SO" + store.orders.size();
        order.uid = user.uid;
        order.payType = "AliKuai";
        order.merchandiseName = "gold";
        order.totalCent = 100;
        order.createdAt = System.currentTimeMillis();
        order.account = account;
        order.status = status;
        store.orders.add(order);
        return order;
    }

    protected static PayOrderInfo order(String serial, long cents) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial(serial);
        order.setProductName("gold");
        order.setTotalPriceCent(cents);
        order.setRatio(10);
        order.setExtInfo("ext-" + serial);
        return order;
    }

    /** BDGameSDK.pay (the activity form); the listener's code and order are kept. */
    protected void pay(PayOrderInfo order) {
        BDGameSDK.pay(activity, order, "", (code, desc, data) -> {
            payCode = code;
            payOrder = data;
        });
    }

    /** BDGameSDK.pay; opens the started host and waits for the cashier page. */
    protected VoucherSelectPage openCashier(PayOrderInfo order) throws Exception {
        pay(order);
        return waitCashier();
    }

    protected VoucherSelectPage waitCashier() throws Exception {
        startContainer();
        return cashier();
    }

    /** Waits for the cashier page in the host activity. */
    protected VoucherSelectPage cashier() throws Exception {
        waitFor(() -> top() instanceof CashierController && ((CashierController) top()).ready);
        return (VoucherSelectPage) ((CashierController) top()).activeSlot.controller;
    }

    /** Builds the host activity the last call started (from the game's activity or the app). */
    protected Intent startContainer() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        container = Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
        return intent;
    }

    protected BaseController top() {
        ControllerManager host = container.controllerManager;
        return host.stack.isEmpty() ? null : host.stack.get(host.stack.size() - 1).controller;
    }

    /** Waits for the result dialog, closes it and waits for the listener. */
    protected void closeResult() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((PayResultDialog) dialog).backButton.performClick();
        waitFor(() -> payCode != Integer.MIN_VALUE);
    }
}
