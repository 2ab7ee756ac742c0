/*
 * Checks the SDK's start and shutdown rules. The demo Application's onCreate initialises the SDK
 * with the application context, and init throws before initApplication. The platform init without
 * a config only shows an error toast, and destroy detaches the session callbacks. One shared
 * IResponse records every result code it gets, so each test can assert which callbacks fired.
 * Several tests first reset static flags or singleton fields, because that state outlives a single
 * test.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.gamesdk.demo.DemoApplication;
import com.baidu.gamesdk.login.GameSdkFacade;
import com.baidu.gamesdk.login.SessionManager;
import com.baidu.platform.EventBus;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.SdkListener;
import com.baidu.platform.SdkSession;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platformsdk.SchemeWhitelist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BDGameSDKTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by response in call order. Tests check for a given value or for emptiness, never for
     * a position.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    private final IResponse<Void> response = new IResponse<Void>() {
        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            results.add(resultCode);
        }
    };

    /** The demo Application starts the SDK. */
    @Test
    public void applicationOnCreateInitialisesSdkWithAppContext() {
        // Clearing the flag and the session context first proves that onCreate sets both, rather
        // than finding them left by an earlier test.
        BDGameSDK.appInitialized = false;
        SessionManager.InstanceHolder.instance.context = null;
        ((DemoApplication) app).onCreate();
        assertTrue(BDGameSDK.isInitialized());
        assertSame(app, SessionManager.InstanceHolder.instance.context);
    }

    @Test
    public void initWithoutInitApplicationThrows() {
        BDGameSDK.appInitialized = false;
        try {
            // fail() is reached only if init returns normally. The thrown message must name
            // initApplication, and response must not have been called.
            BDGameSDK.init(activity, new BDGameSDKSetting(), response);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("initApplication"));
        }
        assertTrue(results.isEmpty());
    }

    /** The platform's init without a config, before any init, only shows the init error. */
    @Test
    public void platformInitWithoutConfigShowsError() {
        // Clearing context and config recreates the state before any init. The listener does
        // nothing, since only the toast text is checked.
        SdkSession.getInstance().context = null;
        SdkSession.getInstance().config = null;
        PlatformSdk.initSdk(activity, null, new SdkListener() {
            @Override
            public void onMessage(String message) {
            }
        });
        assertEquals(app.getString(com.baidu.gamesdk.demo.R.string.bd_init_error), ShadowToast.getTextOfLatestToast());
    }

    /** onResume/onPause leave the session callbacks on, destroy switches them off. */
    @Test
    public void destroySwitchesSessionCallbacksOff() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.setSessionInvalidListener(response);
        SessionManager manager = SessionManager.InstanceHolder.instance;
        // The listener is kept from before destroy, so it can still be called directly after the
        // manager's own reference is cleared.
        SessionManager.SessionInvalidListener listener = manager.invalidListener;

        BDGameSDK.onResume(activity);
        BDGameSDK.onPause(activity);
        SchemeWhitelist.notifySessionInvalid(app);
        // Idling three seconds lets delayed main-looper work from the invalid-session notice run
        // before results is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Integer.valueOf makes remove drop the value 0 rather than the element at index 0. It
        // returns true only if the listener got a 0 while resumed and paused.
        assertTrue(results.remove(Integer.valueOf(0)));

        // After destroy, three routes are tried: the invalid-session notice, an event bus message
        // built from code 1004, and the saved listener called directly. None of them may add a
        // result.
        BDGameSDK.destroy();
        SchemeWhitelist.notifySessionInvalid(app);
        EventBus.send(MessageFactory.create(1004));
        listener.handle(app, new GameSdkFacade.ListenerAdapter(app, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertNull(manager.dispatcher);
        assertNull(manager.invalidListener);
    }
}
