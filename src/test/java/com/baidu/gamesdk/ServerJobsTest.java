/*
 * Checks the SDK's network jobs against the test server: the init handshake and its failure, the
 * session-invalid path, the anti-addiction query with its keep-alive tick, user-data reports and
 * tags. Each test starts from initSdk, and most sign a user in through signIn so that later
 * requests carry a session. Handlers registered on the server replace its reply for one action
 * number, and server.calls lists what arrived for each number, which is what the assertions read.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platform.view.FullscreenDialog;
import com.baidu.platformsdk.BDPlatformService;
import com.baidu.platformsdk.config.ProtocolContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The server jobs of BDGameSDK against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends SdkTestBase {

    /** Splash, 1002 key bootstrap + init with the session key, listener (0, success text). */
    @Test
    public void initHandshakeAnswersZero() throws Exception {
        assertEquals(0, initSdk());
        assertEquals(activity.getString(R.string.bd_game_init_success), initDesc);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullscreenDialog);
        // A successful handshake leaves session keys in the ProtocolContext singleton.
        assertNotNull(ProtocolContext.getInstance().getSessionKeys());
    }

    /** A server that answers nothing but errors -> (-10, fail text), no session. */
    @Test
    public void initFailsOnBrokenServer() throws Exception {
        // Set before initSdk so the very first request already fails and no session key is ever
        // stored.
        server.failAll = true;
        assertEquals(-10, initSdk());
        assertEquals(activity.getString(R.string.bd_game_init_fail), initDesc);
        assertNull(ProtocolContext.getInstance().getSessionKeys());
    }

    /** The server answers "session invalid" (header 2) -> listener (0, text:name), session cleared. */
    @Test
    public void sessionInvalidReachesListener() throws Exception {
        assertEquals(0, initSdk());
        signIn("player");
        String[] text = {null};
        BDGameSDK.setSessionInvalidListener((code, desc, extra) -> text[0] = code + " " + desc);
        // Replaces the reply for action 15, the one queryAntiAddiction sends, with header code 2
        // and no body.
        server.register(15, call -> {
            call.headerCode = 2;
            return null;
        });
        // Any request under the session would do; the query's own callback is ignored and the
        // result is read from the session-invalid listener.
        BDGameSDK.queryAntiAddiction(activity, (code, desc, time) -> { });
        waitFor(() -> text[0] != null);
        // The text is the code, a space, the session-invalid string and the ":91" suffix this path
        // appends.
        assertEquals("0 " + activity.getString(R.string.bd_game_session_invalid) + ":91", text[0]);
        assertNull(ProtocolContext.getInstance().getSessionKeys());
    }

    /** queryAntiAddiction answers the server's online time; each keep-alive tick tells the listener. */
    @Test
    public void antiAddictionGetsOnlineTime() throws Exception {
        assertEquals(0, initSdk());
        ServerUser user = signIn("player");
        // Moving the login time back 120000 ms makes the server report at least 120 seconds
        // online; the checks use >= because real time keeps running.
        user.loginTime -= 120000;
        Long[] queried = {null};
        Long[] ticked = {null};
        assertTrue(BDGameSDK.queryAntiAddiction(activity, (code, desc, time) -> queried[0] = time));
        waitFor(() -> queried[0] != null);
        assertTrue(queried[0] >= 120);
        BDGameSDK.setAntiAddictionListener((code, desc, time) -> ticked[0] = time);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // signIn's startKeepAlive scheduled an alarm; the intent saved in its PendingIntent is the
        // one a tick would deliver.
        Intent tick = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Starting BDPlatformService with that intent by hand runs one tick without waiting for
        // the alarm to fire.
        Robolectric.buildService(BDPlatformService.class, tick).create().startCommand(0, 1);
        waitFor(() -> ticked[0] != null);
        assertTrue(ticked[0] >= 120);
        // Two action-15 calls: one from the query and one from the tick.
        assertEquals(2, server.calls(15).size());
        // getNextScheduledAlarm removed the first alarm, so a scheduled one here means the tick
        // armed the next.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    /** reportUserData's xml reaches the server as a MessageRequest. */
    @Test
    public void reportUserDataReachesServer() throws Exception {
        assertEquals(0, initSdk());
        signIn("player");
        BDGameSDK.reportUserData("<role><level>3</level></role>");
        // reportUserData's text arrives unchanged in the Message field of an action-41 call.
        assertEquals("<role><level>3</level></role>", waitCalls(41, 1).get(0).body.getString("Message"));
    }

    /** The SDK's tag 1 (with CUID and AppId) at init and the game's onTag reach the server. */
    @Test
    public void tagsReachServer() throws Exception {
        assertEquals(0, initSdk());
        JSONObject initTag = waitTag("1");
        assertEquals(10000, initTag.getJSONObject("Extend").getLong("AppId"));
        assertTrue(initTag.getJSONObject("Extend").has("CUID"));
        // Here the map's entries become fields of the tag's Extend object, unlike the key/value
        // list the remote mode sends.
        BDGameSDK.onTag("1234", Collections.singletonMap("lv", "3"));
        assertEquals("3", waitTag("1234").getJSONObject("Extend").getString("lv"));
    }

    /**
     * Scans every action-40 call and each TAGLIST entry for the ID, since tags may come in several
     * calls; a later match overwrites an earlier one.
     */
    private JSONObject waitTag(String id) throws Exception {
        JSONObject[] found = {null};
        waitFor(() -> {
            for (ServerCall call : server.calls(40)) {
                JSONArray tags = call.body.getJSONArray("TAGLIST");
                for (int i = 0; i < tags.length(); i++) {
                    if (id.equals(tags.getJSONObject(i).getString("ID"))) {
                        found[0] = tags.getJSONObject(i);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
