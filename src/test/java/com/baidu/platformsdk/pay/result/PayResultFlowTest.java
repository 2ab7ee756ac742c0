/*
 * Runs PayResultFlow polls against the test server on a plain activity and reads the result code
 * each one leaves on that activity. pollEnd starts a poll and waits until a new PayResultDialog is
 * shown, then returns the activity's result intent; the host must be created before any poll.
 */
package com.baidu.platformsdk.pay.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;

import com.baidu.gamesdk.server.PayActions;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.model.PassportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** How a poll of the order ends: the result code the pay screen hands back. */
@RunWith(RobolectricTestRunner.class)
public class PayResultFlowTest extends PayTestBase {
    private ControllerManager host;

    @Test
    public void pollingEndsGiveTheirResultCodes() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("order", order("cp-r", 100))).setup().get();
        FrameLayout frame = new FrameLayout(screen);
        screen.setContentView(frame);
        host = ControllerManager.create(screen, frame);

        // The server says failed (2): -3002.
        assertEquals(-3002, pollEnd(PayStatus.success, addOrder(2, false).serial).getIntExtra(CODE, 0));
        // The channel said failed: that wins over a paid order, with the channel's message.
        Intent failed = pollEnd(PayStatus.fail, addOrder(PayActions.PAID, false).serial);
        // A fail status from the channel gives -3002 even though the server holds the order as
        // PAID.
        assertEquals(-3002, failed.getIntExtra(CODE, 0));
        assertEquals("channel says", failed.getStringExtra("intent_key_callback_result_desc"));
        // The server knows no such order: submitted, -3003.
        assertEquals(-3003, pollEnd(PayStatus.success, "unknown").getIntExtra(CODE, 0));
    }

    private static final String CODE = "intent_key_callback_result_code";

    /**
     * Passes the channel's message "channel says" and the given serial; the passport's user name
     * comes from the base class's user.
     */
    private Intent pollEnd(PayStatus status, String serial) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        PassportInfo passport = new PassportInfo();
        passport.userName = user.name;
        new PayResultFlow(null, host, status, passport, null, 30, "channel says", serial).startPolling();
        // The dialog seen before the poll is excluded, so a dialog left by an earlier poll does
        // not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        return shadowOf(host.activity).getResultIntent();
    }
}
