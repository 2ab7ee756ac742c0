/* Stand-in for the game-service server (not available; tests and the start only): an account
 * known to the server. */
package com.baidu.gamesdk.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerUser {
    public final String uid;
    public volatile String name;
    public volatile String password;
    public volatile String phone;
    public volatile boolean guest;
    /** Set by GameServer.login; null while logged out. */
    public volatile String accessToken;
    /** Time of the last login, ms. */
    public volatile long loginTime;
    public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    ServerUser(String uid) {
        this.uid = uid;
    }
}
