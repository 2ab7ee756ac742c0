/* Stand-in for the game-service server (not available; tests and the start only): the actions of
 * the platform area. GameServer.start calls register.
 * 90 login refresh: the float window's pages for a logged-in user. 91 update check: a newer
 * version is offered when the app's VersionCode is below latestVersionCode (set by a test). */
package com.baidu.gamesdk.server;

import org.json.JSONObject;

public final class PlatformActions {
    public static final int REFRESH = 90;
    public static final int GAME_UPDATE = 91;
    /** Answer of a refresh without a logged-in user. */
    public static final int NOT_LOGGED_IN = 1;

    /** Page opened right after login ("" = none). */
    public static volatile String loginPageUrl;
    /** Newest game version; 0 = no update. */
    public static volatile int latestVersionCode;
    public static volatile String latestVersionName;
    public static volatile boolean forceUpdate;

    private PlatformActions() {
    }

    public static void register(final GameServer server) {
        loginPageUrl = "";
        latestVersionCode = 0;
        latestVersionName = null;
        forceUpdate = false;
        server.register(REFRESH, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                if (call.user() == null) {
                    return call.reply(NOT_LOGGED_IN, "not logged in");
                }
                JSONObject reply = call.ok();
                reply.put("PageUrl", loginPageUrl);
                reply.put("Url", server.baseUrl() + "/h5/float?orientation=" + call.body.optInt("Orientation"));
                return reply;
            }
        });
        server.register(GAME_UPDATE, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONObject reply = call.ok();
                if (call.body.optInt("VersionCode") < latestVersionCode) {
                    reply.put("VersionName", latestVersionName);
                    reply.put("DownloadUrl", server.baseUrl() + "/download/" + call.body.optString("PackageName") + "-" + latestVersionCode + ".apk");
                    reply.put("ForceUpdate", forceUpdate);
                }
                return reply;
            }
        });
    }
}
