/*
 * Runs OrderListAdapter, a paged list, against an in-process GameServer: once with no logged-in
 * user and once after a real init and login, with action 303 answering each page. Pages are asked
 * for by showing the last loaded row through getView. The test checks the order of PageIndex
 * values, that loading stops after an empty page, and what the empty-state listener reports.
 * Replies arrive asynchronously, so waitUntil polls and idles the main looper; the session and
 * server are reset after each test.
 */
package com.baidu.platformsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.gamesdk.server.ActionHandler;
import com.baidu.gamesdk.server.GameServer;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.SdkConfig;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.listener.EmptyStateListener;
import com.baidu.platformsdk.pay.detail.OrderListAdapter;
import com.baidu.platformsdk.pay.order.ConsumeOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Page order, last page and empty state of the paged list, through the consume-order list. */
@RunWith(RobolectricTestRunner.class)
public class PaginationAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every onEmptyChanged value, in order, from adapters made by adapter().
     */
    private final List<Boolean> emptyStates = new ArrayList<>();
    private GameServer server;

    @After
    public void tearDown() {
        // The shared session is reset and the server stopped so a later test does not start logged
        // in or talk to a stopped server.
        AccountSession.Holder.INSTANCE.init();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void withoutLoginTheFirstPageFailsAndTheListIsEmpty() {
        AccountSession.Holder.INSTANCE.init();
        adapter().startLoad();

        // With no session the first page fails without any waiting: the list reports empty and the
        // token-invalid toast is shown.
        assertEquals("[true]", emptyStates.toString());
        assertEquals(app.getString(res("bdp_error_token_invalid")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesAreAskedInOrderUntilAnEmptyPage() throws Exception {
        server = GameServer.start();
        server.pointClientConfig();
        // Rows per PageIndex, which starts at 1: page 1 has 20 rows, page 2 one, page 3 none.
        final int[] rowsPerPage = {20, 1, 0};
        server.register(303, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONArray rows = new JSONArray();
                int page = call.body.getInt("PageIndex");
                for (int i = 0; i < rowsPerPage[page - 1]; i++) {
                    rows.put(new JSONObject().put("AppName", "g").put("OrderType", "7")
                            .put("CashOrderSerial", page + "-" + i).put("ItemName", "gem").put("Amount", "1")
                            .put("StartDateTime", "20240102 03:04:05").put("OrderStatus", "1")
                            .put("StateMsg", "paid").put("PayName", "AliPay"));
                }
                // TotalPage is always 2, yet three pages are expected, so the empty third page is
                // what ends the list.
                return call.ok().put("TotalPage", 2).put("OrderList", rows);
            }
        });
        initAndLogIn();
        OrderListAdapter adapter = adapter();

        adapter.startLoad();
        waitForRows(adapter, 20);
        adapter.getView(19, null, null);           // the last row asks for page 2
        waitForRows(adapter, 21);
        adapter.getView(20, null, null);           // page 3 is empty: the last page
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        adapter.getView(20, null, null);           // no page after the last
        // Gives any fourth request time to reach the server before the calls are counted.
        Thread.sleep(300);

        assertEquals(3, server.calls(303).size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, server.calls(303).get(i).body.getInt("PageIndex"));
        }
        // Row 20 is the first row of page 2.
        assertEquals("2-0", ((ConsumeOrder) adapter.getItem(20)).cashOrderSerial);
        // The list never reported empty while its pages loaded.
        assertEquals("[false, false, false]", emptyStates.toString());
        assertEquals(app.getString(res("bdp_amazing_loading_no_more_page")), ShadowToast.getTextOfLatestToast());
    }

    private OrderListAdapter adapter() {
        OrderListAdapter adapter = new OrderListAdapter(app);
        adapter.emptyStateListener = new EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                emptyStates.add(isEmpty);
            }
        };
        new AmazingListView(app).setAdapter(adapter);
        return adapter;
    }

    private void initAndLogIn() throws Exception {
        // 1 means the init callback has not run yet; success is 0.
        final int[] initCode = {1};
        SchemeWhitelist.init(app);
        SchemeWhitelist.getInstance().initListener = new ICallback<Void>() {
            @Override
            public void onCallback(int code, String msg, Void data) {
                initCode[0] = code;
            }
        };
        SdkConfig config = new SdkConfig();
        config.appId = 1001;
        config.appKey = "key";
        config.domain = SdkConfig.Domain.DEBUG;
        // An earlier test's session (on its stopped server) would skip the handshake with this one.
        ProtocolContext.getInstance().setSessionKeys(null);
        SchemeWhitelist.getInstance().initialize(app, config);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return initCode[0] != 1;
            }
        });
        assertEquals(0, initCode[0]);
        UserInfo user = new UserInfo();
        user.userId = "u1";
        // The user is added to the test server and logged in there, so the session carries a token
        // issued by this server.
        user.accessToken = server.login(server.addUser("u1", "p"), null);
        AccountSession.Holder.INSTANCE.setLoginUser(app, user);
    }

    /**
     * Waits for at least count rows and then asserts exactly count, so a page that brings extra
     * rows fails here.
     */
    private void waitForRows(final OrderListAdapter adapter, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() >= count;
            }
        });
        assertEquals(count, adapter.getCount());
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each time so posted callbacks run;
     * on timeout it returns quietly and the following assertion fails.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int res(String name) {
        return com.baidu.platformsdk.resource.ResourceUtil.getIdentifier(app, name, "string");
    }
}
