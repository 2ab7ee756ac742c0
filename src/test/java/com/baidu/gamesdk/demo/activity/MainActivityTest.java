/*
 * Starts the demo's MainActivity, waits for its init-success toast, presses a login button and
 * checks that GameActivity starts, MainActivity finishes and the static GameActivity.uid is set.
 * One test signs in online through the passport; the other switches the static sdkMode to
 * WEAK_LINE and breaks the server before pressing the local login.
 */
package com.baidu.gamesdk.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.PlatformTestBase;
import com.baidu.gamesdk.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The demo's first screen; both login buttons lead to GameActivity with the uid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PlatformTestBase {

    private MainActivity startDemo() throws Exception {
        // uid is static and outlives a test; clearing it first makes the later check prove that
        // this run set it.
        GameActivity.uid = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String initSuccess = main.getString(R.string.bd_game_init_success);
        // MainActivity starts init on its own during setup; the success toast is the signal that
        // it ended.
        waitFor(() -> initSuccess.equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    @Test
    public void loginButtonSignsInAndOpensGameActivity() throws Exception {
        MainActivity main = startDemo();
        main.loginBtn.performClick();
        String name = signIn(false);
        nextStarted(GameActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(server.findUser(name).uid, GameActivity.uid);
    }

    @Test
    public void loginLocalButtonSignsInOfflineInWeakLineMode() throws Exception {
        BaseActivity.sdkMode = BDGameSDKSetting.SDKMode.WEAK_LINE;
        try {
            MainActivity main = startDemo();
            // Breaking the server only after init means the local login must succeed without any
            // server reply.
            server.failAll = true;
            main.loginLocalBtn.performClick();
            nextStarted(GameActivity.class);
            assertTrue(main.isFinishing());
            assertNotNull(GameActivity.uid);
        } finally {
            // sdkMode is static, so restoring ONLINE in finally keeps the other tests on ONLINE
            // even when this one fails.
            BaseActivity.sdkMode = BDGameSDKSetting.SDKMode.ONLINE;
        }
    }
}
