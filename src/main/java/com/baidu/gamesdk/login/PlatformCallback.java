package com.baidu.gamesdk.login;

/**
 * One of the session-invalid listeners that SessionManager's dispatcher holds: it can be
 * dismissed, switched on or off with the SDK's init state, and has a name that the game's
 * session-invalid text carries.
 */
public interface PlatformCallback {

    void dismiss();

    void onStateChanged(boolean state);

    String getName();
}
