package com.baidu.platformsdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.server.ServerCall;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** TagManager's queue (tags wait for the session) and retry (three more tries, then dropped). */
@RunWith(RobolectricTestRunner.class)
public class TagManagerTest extends SdkTestBase {

    /**
     * Joins the ID of every TAGLIST entry with commas, with a leading and a trailing comma, so a
     * check for ",1," matches only the whole ID; for example, IDs 1 and 501 give ",1,501,".
     */
    private static String ids(ServerCall call) throws Exception {
        JSONArray tags = call.body.getJSONArray("TAGLIST");
        StringBuilder ids = new StringBuilder(",");
        for (int i = 0; i < tags.length(); i++) {
            ids.append(tags.getJSONObject(i).getString("ID")).append(',');
        }
        return ids.toString();
    }

    @Test
    public void tagsWaitForSessionAndGoInOneUpload() throws Exception {
        TagManager.addTagAndUpload(activity, TagBase.create(501));
        TagManager.addTagAndUpload(activity, TagBase.create(502));
        // Ten rounds of 100 ms of looper time (about one simulated second) give any queued upload
        // the chance to fire before a session exists; none may reach the server.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(server.calls(40).isEmpty());
        assertEquals(0, initSdk());
        String ids = ids(waitCalls(40, 1).get(0));
        // A tag with ID 1 also travels in the same single upload as the two tags queued before
        // init.
        assertTrue(ids, ids.contains(",501,") && ids.contains(",502,") && ids.contains(",1,"));
    }

    @Test
    public void failedUploadIsTriedFourTimes() throws Exception {
        // Every upload is answered with -1, so each try fails.
        server.register(40, call -> call.reply(-1));
        assertEquals(0, initSdk());
        waitCalls(40, 4);
        // Thirty more simulated seconds pass after the fourth call; the count must stay at 4, so
        // no fifth try is made.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(4, server.calls(40).size());
        for (ServerCall call : server.calls(40)) {
            // Each of the four tries carries the same tag list, ID 1 included.
            assertTrue(ids(call).contains(",1,"));
        }
    }
}
