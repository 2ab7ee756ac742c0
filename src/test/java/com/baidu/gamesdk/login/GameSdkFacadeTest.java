/*
 * Checks how GameSdkFacade and SdkBootstrap turn platform results into the codes a game's
 * IResponse receives, with no server involved. Each flow starts a BDContainerActivity; closeScreen
 * builds that activity from the recorded intent, optionally sets a result through a
 * ControllerManager, finishes it and idles the main looper so the callback runs. assertResult then
 * expects exactly one recorded answer. A login with result 0 additionally needs a message on
 * PlatformSdk.session.listener before anything is reported.
 */
package com.baidu.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.FrameLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.demo.R;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.SdkListener;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ControllerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The result codes the game gets from the facade's callbacks (login, pay, change account). */
@RunWith(RobolectricTestRunner.class)
public class GameSdkFacadeTest {
    private Application app;
    private Activity activity;
    private final List<Object[]> results = new ArrayList<Object[]>();
    /**
     * One recorder serves every test, storing each answer as code, text and extra; it is cast to
     * the response type each API asks for.
     */
    private final IResponse<Object> response = new IResponse<Object>() {
        @Override
        public void onResponse(int resultCode, String resultDesc, Object extraData) {
            results.add(new Object[] {resultCode, resultDesc, extraData});
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Closes the SDK screen started last the way its controllers do: with a result, or none (code null). */
    private void closeScreen(Integer code, String desc, Parcelable data) {
        // getNextStartedActivity takes the intent off the queue, so each close consumes exactly
        // one started screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BDContainerActivity.class.getName(), started.getComponent().getClassName());
        // The activity is only built, not created: finishing it and setting a result need no
        // lifecycle.
        BDContainerActivity screen = Robolectric.buildActivity(BDContainerActivity.class, started).get();
        if (code != null) {
            // The result is set the way a controller of that screen would set it; with a null code
            // the screen finishes with no result at all.
            ControllerManager.create(screen, new FrameLayout(screen)).setActivityResult(code, desc, data);
        }
        screen.finish();
        // The game's callback runs on the main looper once the screen has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertResult(int code, String desc, Object data) {
        assertEquals(1, results.size());
        // The answer is removed, so the next step of a test starts again from an empty list.
        Object[] result = results.remove(0);
        assertEquals(code, result[0]);
        assertEquals(desc, result[1]);
        // For an order only the cooperator serial "cp-1" is compared; any other extra must be the
        // very same object.
        if (data instanceof PayOrderInfo) {
            assertEquals("cp-1", ((PayOrderInfo) result[2]).getCooperatorOrderSerial());
        } else {
            assertSame(data, result[2]);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private IResponse<Void> voidResponse() {
        // The raw cast lets the Object recorder stand in for IResponse<Void>; the extras are only
        // stored, never used as Void.
        return (IResponse) response;
    }

    @Test
    public void initFailsWhenThePlatformIsNotInitialised() {
        // A default BDGameSDKSetting is enough: an init result of 0 and an empty message both
        // yield -10 with the fail text.
        SdkListener init = SdkBootstrap.InitCallback.create(activity, new BDGameSDKSetting(), voidResponse());
        init.onMessage(MessageFactory.createInitResult(0));
        assertResult(-10, app.getString(R.string.bd_game_init_fail), null);
        init.onMessage("");
        assertResult(-10, app.getString(R.string.bd_game_init_fail), null);
    }

    @Test
    public void loginScreenResultsMapToGameCodes() {
        GameSdkFacade.login(activity, voidResponse());
        closeScreen(null, null, null);
        // A screen closed with no result gives -20 and empty text; the error result -1001 below
        // gives -21 and keeps the screen's own text.
        assertResult(-20, "", null);

        GameSdkFacade.login(activity, voidResponse());
        closeScreen(-1001, "login failed", null);
        assertResult(-21, "login failed", null);

        // 0: the suspend window is loaded first; the login succeeds once the platform reports it loaded
        GameSdkFacade.login(activity, voidResponse());
        closeScreen(0, "ok", null);
        // Result 0 alone reports nothing yet.
        assertTrue(results.isEmpty());
        // The refresh-result message on the session listener completes the login with 0 and the
        // success text.
        PlatformSdk.session.listener.onMessage(MessageFactory.createRefreshResult());
        assertResult(0, app.getString(R.string.bd_game_login_success), null);
    }

    @Test
    public void suspendWindowFailureRetriesOnceThenLoginFails() {
        GameSdkFacade.login(activity, voidResponse());
        closeScreen(0, "ok", null);
        // Any message other than the refresh result counts as a failure: the first only triggers
        // the retry, the second ends the login with -21.
        String failed = MessageFactory.create(0);
        PlatformSdk.session.listener.onMessage(failed);
        assertTrue(results.isEmpty());
        PlatformSdk.session.listener.onMessage(failed);
        assertResult(-21, app.getString(R.string.bd_game_login_suspend_window_fail), null);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void payResultsMapToGameCodesWithTheOrder() {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        order.setProductName("gold");
        order.setTotalPriceCent(100);
        // Each pair maps a screen result to the game's code: 0 to 0, -3002 to -31, -3003 to -32;
        // the text "desc" passes through unchanged.
        int[][] codes = {{0, 0}, {-3002, -31}, {-3003, -32}};
        for (int[] code : codes) {
            assertTrue(GameSdkFacade.pay(activity, order, "", (IResponse) response));
            closeScreen(code[0], "desc", order);
            assertResult(code[1], "desc", order);
        }
        // closed without a result
        GameSdkFacade.pay(activity, order, "", (IResponse) response);
        // A payment screen closed with no result gives -30 and empty text, yet still returns the
        // order as extra.
        closeScreen(null, null, null);
        assertResult(-30, "", order);

        // a guest's upgrade before the payment failed
        new GameSdkFacade.PaymentCallback(activity, order, "", (IResponse) response).onCallback(-1002, "cancel", null);
        assertResult(-30, "cancel", order);
    }

    @Test
    public void changeAccountReportsOnlyTheAuthenticationFailure() {
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, voidResponse());
        // Only a failure whose text equals this resource string is reported, as -21.
        String authFailed = app.getString(R.string.bdp_account_authenticate_failed);

        BDGameSDK.changeAccount();
        closeScreen(-1001, authFailed, null);
        assertResult(-21, authFailed, null);

        BDGameSDK.changeAccount();
        closeScreen(-1001, "other failure", null);
        BDGameSDK.changeAccount();
        closeScreen(null, null, null);
        // Another failure text and a close without result both stay silent, so nothing was
        // recorded.
        assertTrue(results.isEmpty());
    }
}
