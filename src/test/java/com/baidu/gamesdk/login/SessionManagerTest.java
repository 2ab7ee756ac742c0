/*
 * Registers a session-invalid listener after init and feeds it from two sources,
 * SchemeWhitelist.notifySessionInvalid and EventBus messages. The test checks the text the game
 * receives and that notices coming within 3 seconds of the last one are merged into one callback.
 * The SDK is destroyed after each test.
 */
package com.baidu.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.demo.R;
import com.baidu.platform.EventBus;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platformsdk.SchemeWhitelist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** SessionManager.CallbackDispatcher: the session-invalid messages of both sources reach the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest extends SdkTestBase {
    private final List<String> results = new ArrayList<String>();

    @After
    public void destroySdk() {
        BDGameSDK.destroy();
    }

    @Test
    public void sessionInvalidReachesTheListenerOnceIn3Seconds() throws Exception {
        assertEquals(0, initSdk());
        Application app = RuntimeEnvironment.getApplication();
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                results.add(resultCode + " " + resultDesc);
            }
        });
        String invalid = "0 " + app.getString(R.string.bd_game_session_invalid) + ":";

        SchemeWhitelist.notifySessionInvalid(app);
        // Two notices in a row give a single callback; the second falls inside the 3-second
        // window.
        SchemeWhitelist.notifySessionInvalid(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(invalid + "91", results.remove(0));

        // Advancing the looper clock by 3 seconds closes the window, so the EventBus messages
        // below can be reported again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Message 1021 gives no callback; 1004 does, with the suffix "OPlatform" instead of "91",
        // which tells the two sources apart.
        EventBus.send(MessageFactory.create(1021));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        EventBus.send(MessageFactory.create(1004));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(invalid + "OPlatform", results.get(0));
    }
}
