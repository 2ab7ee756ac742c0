/* Stand-in for the game-service server (not available; tests and the start only): a session made
 * by the init handshake. */
package com.baidu.gamesdk.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerSession {
    /** 32 ASCII characters; the client puts them at the head of every packet. */
    public final String id;
    /** The client's AES key, recovered from the init "Sign". */
    public final byte[] key;
    public volatile ServerUser user;
    public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    ServerSession(String id, byte[] key) {
        this.id = id;
        this.key = key;
    }
}
