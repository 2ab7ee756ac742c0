/* Stand-in for the game-service server (not available; tests and the start only): one action's
 * handler. */
package com.baidu.gamesdk.server;

import org.json.JSONObject;

/**
 * Answers one action. Returns the reply JSON (with "ResultCode"), or null after setting
 * {@link ServerCall#headerCode} for a header-level answer.
 */
public interface ActionHandler {

    JSONObject handle(ServerCall call) throws Exception;
}
