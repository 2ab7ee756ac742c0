package com.baidu.platformsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.gamesdk.SdkTestBase;
import com.baidu.gamesdk.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The init handshake's key bootstrap (1002) and call URL redirect (1004). */
@RunWith(RobolectricTestRunner.class)
public class InitRequestTest extends SdkTestBase {

    private InitRequest init(boolean redirected) {
        InitRequest request = InitRequest.create(activity, redirected);
        RequestManager.getInstance().execute(request, null);
        return request;
    }

    /** 1002 brings the server's key, kept for the next process; a 1002 without a key fails. */
    @Test
    public void serverKeyIsFetchedOnceAndKept() throws Exception {
        assertEquals(0, initSdk());
        assertEquals(1002, server.calls(1).get(0).reply.getInt("ResultCode"));
        assertEquals(2, server.calls(1).size());
        ProtocolContext.getInstance().rsaKeyHolder = null;
        assertEquals(0, init(false).resultCode);
        assertEquals(3, server.calls(1).size());
        server.register(1, call -> call.reply(1002));
        InitRequest noKey = init(false);
        assertEquals(-2, noKey.resultCode);
        assertFalse(noKey.redirected);
    }

    /** 1004 moves the init to the new call URL, where the handshake ends (the other services are there already). */
    @Test
    public void redirectMovesHandshake() throws Exception {
        GameServer other = GameServer.start();
        try {
            other.pointClientConfig();
            ClientConfig.gameCallUrl = server.gameCallUrl();
            server.register(1, call -> call.reply(1004).put("SdkSysBackCallUrl", other.gameCallUrl()));
            assertEquals(0, initSdk());
            assertEquals(other.gameCallUrl(), ClientConfig.gameCallUrl);
            assertEquals(1, server.calls(1).size());
            assertEquals(2, other.calls(1).size());
        } finally {
            other.stop();
        }
    }

    /** A second 1004 is not followed: the init fails at the first new URL. */
    @Test
    public void secondRedirectIsNotFollowed() throws Exception {
        GameServer other = GameServer.start();
        try {
            server.register(1, call -> call.reply(1004).put("SdkSysBackCallUrl", other.gameCallUrl()));
            other.register(1, call -> call.reply(1004).put("SdkSysBackCallUrl", server.gameCallUrl()));
            assertEquals(-10, initSdk());
            assertEquals(other.gameCallUrl(), ClientConfig.gameCallUrl);
            assertEquals(1, server.calls(1).size());
            assertEquals(1, other.calls(1).size());
        } finally {
            other.stop();
        }
    }
}
