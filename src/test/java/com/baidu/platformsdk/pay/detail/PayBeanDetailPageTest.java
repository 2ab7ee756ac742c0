/*
 * Checks the recharge-history page against the test server: 25 paid orders are added, the page
 * shows the first 20, and showing a last row loads the next page until a page comes back empty.
 * Loading runs off the test thread, so each count is awaited with waitFor before it is asserted.
 */
package com.baidu.platformsdk.pay.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.server.PayActions;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.platformsdk.pay.PayTestBase;
import com.baidu.platformsdk.pay.order.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** enterRechargeHistory: the user's orders from the server, 20 a page, newest first. */
@RunWith(RobolectricTestRunner.class)
public class PayBeanDetailPageTest extends PayTestBase {

    @Test
    public void rechargeHistoryListsTheServersOrdersPageByPage() throws Exception {
        // 25 orders make one full page of 20 and a second page of 5; only the last one is added
        // with true, and that is the order expected at the top.
        for (int i = 0; i < 25; i++) {
            addOrder(PayActions.PAID, i == 24);
        }
        BDGameSDK.enterRechargeHistory(activity);
        startContainer();
        PayBeanDetailPage page = (PayBeanDetailPage) top();
        waitFor(() -> page.adapter.getCount() == 20);
        // Newest first: the account payment spends (-), a channel order recharges (+).
        assertEquals("SO24", ((OrderItem) page.adapter.getItem(0)).orderNo);
        assertEquals("-1.00", beans(page, 0));
        assertEquals("+1.00", beans(page, 1));

        // Showing the last row asks for the next page; an empty page ends the list.
        page.adapter.getView(19, null, page.listView);
        waitFor(() -> page.adapter.getCount() == 25);
        // Row 24 is now the last row, so showing it asks for page 3, which comes back empty.
        page.adapter.getView(24, null, page.listView);
        List<ServerCall> calls = waitCalls(PayActions.BEAN_HISTORY, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), calls.get(i).body.getString("PageIndex"));
        }
        assertEquals(25, page.adapter.getCount());
    }

    private static String beans(PayBeanDetailPage page, int position) {
        View row = page.adapter.getView(position, null, page.listView);
        return ((PayBeanDetailAdapter.DetailHolder) row.getTag()).beanText.getText().toString();
    }
}
