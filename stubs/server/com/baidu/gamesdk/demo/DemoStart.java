/* The README start command's host part (the demo start, not a test of the suite): starts the
 * game-service server stand-in, points ClientConfig at it, starts the demo app under Robolectric
 * (DemoApplication, then MainActivity, whose BaseActivity runs BDGameSDK.init) and prints what the
 * first screen shows. Run: mvn -q -B test -Dtest=DemoStart -Dsurefire.failIfNoSpecifiedTests=false */
package com.baidu.gamesdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.baidu.gamesdk.demo.activity.MainActivity;
import com.baidu.gamesdk.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        try {
            server.pointClientConfig();
            System.out.println("server stand-in: " + server.baseUrl());
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("first screen: " + main.getClass().getName());
            for (Button button : new Button[] {main.loginBtn, main.loginLocalBtn}) {
                System.out.println("  button " + main.getResources().getResourceEntryName(button.getId())
                        + ": " + button.getText());
            }
            // The splash stays 3 s; the init answer is the demo's own "init" log line.
            long deadline = System.currentTimeMillis() + 30000;
            while (ShadowLog.getLogsForTag("init").isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            System.out.println("SDK init: " + (ShadowLog.getLogsForTag("init").isEmpty() ? "no answer"
                    : ShadowLog.getLogsForTag("init").get(0).msg));
        } finally {
            server.stop();
        }
    }
}
