/*
 * Drives the SDK's remote mode end to end with every call crossing parcels. A Binder whose
 * onTransact forwards into HelperGameService's binder is registered with the shadow application,
 * so binding BDGameSDK.conn hands the SDK a proxy rather than the service object. After init and
 * the login relayed through CallbackActivity, the test checks the getters, pay, tags and account
 * actions against the fields the service records or returns. The @After hook reports the helper
 * disconnected through the same static conn after each test.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.gamesdk.demo.activity.BaseActivity;
import com.baidu.gamesdk.helperapp.HelperGameService;
import com.baidu.gamesdk.login.CallbackActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.aidl.RemoteUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A caller binds BDGameSDK.conn to the helper app's IGameService; the remote branches use it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteModeTest extends PlatformTestBase {
    /**
     * The shadow application maps exactly this component to the forwarding binder, so the bind
     * Intent must carry the same name.
     */
    private final ComponentName helper = new ComponentName("com.baidu.platformsdk.wxpay", "GameService");

    @After
    public void unbind() {
        // conn is a static field of BDGameSDK, so the disconnect is reported here after every
        // test, whether it passed or failed.
        BDGameSDK.conn.onServiceDisconnected(helper);
    }

    @Test
    public void remoteBranchesRunAgainstBoundService() throws Exception {
        assertEquals(0, initSdk());
        final HelperGameService service = new HelperGameService();
        // A binder in another process: calls go through the proxy and the parcels.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Returning transact's result passes the helper binder's answer for each code back
                // to the proxy unchanged.
                return service.binder.transact(code, data, reply, flags);
            }
        };
        final List<Integer> logins = new ArrayList<Integer>();
        // Set before binding so the login that init's answer starts already has a listener to
        // report to.
        BDGameSDK.loginCallback = (code, desc, extra) -> logins.add(code);
        shadowOf(app).setComponentNameAndServiceForBindService(helper, remote);
        app.bindService(new Intent().setComponent(helper), BDGameSDK.conn, Context.BIND_AUTO_CREATE);
        // Binding completes on the main looper; waitFor idles it until the connection has stored
        // the interface in mIService.
        waitFor(() -> BDGameSDK.mIService != null);
        assertEquals(BaseActivity.APP_KEY, service.initParams.appKey);
        // The PORTRAIT orientation set in initSdk reaches the helper as 0.
        assertEquals(0, service.initParams.orientation);

        // init's answer starts the helper app's login through CallbackActivity.
        CallbackActivity callback = startNext(CallbackActivity.class);
        // The forward to the helper app is started for a result, and its "params" extra names the
        // action, here login.
        Intent forward = shadowOf(callback).getNextStartedActivityForResult().intent;
        assertEquals("login", forward.getStringExtra("params"));
        RemoteUser user = new RemoteUser();
        user.uid = "r1";
        user.oauthAccessToken = "token1";
        user.userType = 2;
        // The user must be on the service before the result is delivered, because the uid and
        // token read back afterwards come from it.
        service.user = user;
        shadowOf(callback).receiveResult(forward, Activity.RESULT_OK, new Intent().putExtra("resultCode", 0));
        assertEquals(Collections.singletonList(0), logins);
        assertTrue(BDGameSDK.isServiceConnected);

        assertTrue(BDGameSDK.isLogined());
        assertEquals("r1", BDGameSDK.getLoginUid());
        assertEquals("token1", BDGameSDK.getLoginAccessToken());
        BDPlatformUser loginUser = BDGameSDK.getLoginUser(activity);
        // userType 2 from the RemoteUser comes back as UserType.Duoku, and the BDUSS is an empty
        // string rather than null.
        assertEquals(BDPlatformUser.UserType.Duoku, loginUser.getUserType());
        assertEquals("", loginUser.getBaiduBDUSS());
        // hasBindPhoneNum asks the service on each call: flipping phoneBound flips the very next
        // answer.
        assertFalse(BDGameSDK.hasBindPhoneNum(activity));
        service.phoneBound = true;
        assertTrue(BDGameSDK.hasBindPhoneNum(activity));
        service.authState = 1;
        final Integer[] auth = new Integer[1];
        // The state arrives asynchronously, hence the one-element array and the wait for it to
        // become non-null.
        BDGameSDK.queryLoginUserAuthenticateState(activity, (code, desc, state) -> auth[0] = state);
        waitFor(() -> auth[0] != null);
        assertEquals(Integer.valueOf(1), auth[0]);

        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        order.setProductName("gems");
        order.setTotalPriceCent(600);
        order.setRatio(10);
        final int[] paid = {0};
        // pay returns true once the request is handed over; the result comes later. Waiting for a
        // nonzero code works only because PAY_UNPAID differs from the initial 0.
        assertTrue(BDGameSDK.pay(order, "sign", (code, desc, info) -> paid[0] = code));
        waitFor(() -> paid[0] != 0);
        assertEquals(HelperGameService.PAY_UNPAID, paid[0]);
        // The product name and the 600 cents reach the service unchanged; the ratio of 10 is not
        // checked.
        assertEquals("gems", service.payParams.productName);
        assertEquals(600, service.payParams.totalPriceCent);

        BDGameSDK.onTag("level", Collections.singletonMap("lv", "3"));
        // onTag turns the map into a JSON array of key/value objects: the single entry lv=3
        // becomes one element with key "lv" and value "3".
        assertEquals("[{\"key\":\"lv\",\"value\":\"3\"}]", service.tagJson);
        BDGameSDK.modifyPassword(activity);
        BDGameSDK.enterRechargeHistory(activity);
        BDGameSDK.changeBindPhoneNum(activity);
        BDGameSDK.bindPhoneNum(activity);
        // logout comes last so the account calls before it still run with the remote user signed
        // in.
        BDGameSDK.logout();
        assertTrue(service.calls.containsAll(Arrays.asList("modifyPassword", "enterRechargeHistory",
                "changeBindPhoneNum", "bindPhoneNum", "logout")));
        assertFalse(BDGameSDK.isLogined());
        // After logout the getters report nobody: isLogined is false and getLoginUser returns
        // null.
        assertNull(BDGameSDK.getLoginUser(activity));
    }
}
