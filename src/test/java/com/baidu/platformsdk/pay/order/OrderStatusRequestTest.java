/*
 * Asks queryPayOrderStatus for a known and an unknown serial and checks the callback's code and
 * record; query stores them in fields and waits until the callback has run.
 */
package com.baidu.platformsdk.pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.platformsdk.pay.PayTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** queryPayOrderStatus: the status the server holds for the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusRequestTest extends PayTestBase {
    private int code;
    private PaymentRecord record;

    @Test
    public void queryPayOrderStatusGivesTheServersStatus() throws Exception {
        PayActions.Order order = addOrder(PayActions.UNPAID, false);
        // The order is created unpaid and only marked paid on the server, so a PAID status shows
        // it was read back from the server.
        PayActions.markPaid(server, order.serial);
        query(order.serial);
        assertEquals(0, code);
        assertEquals(order.serial, record.orderSerial);
        assertEquals(PayActions.PAID, record.status);

        query("unknown");
        assertNotEquals(0, code);
        assertNull(record);
    }

    private void query(String serial) throws Exception {
        // MIN_VALUE marks that no callback has run yet, so a second query waits for its own reply
        // and not the previous one.
        code = Integer.MIN_VALUE;
        BDGameSDK.queryPayOrderStatus(serial, (resultCode, desc, data) -> {
            code = resultCode;
            record = data;
        });
        waitFor(() -> code != Integer.MIN_VALUE);
    }
}
