package com.baidu.gamesdk;

/**
 * Listener of the exit dialog (BDGameSDK.gameExit): called when the player confirms leaving the
 * game. The exit dialog's confirm button calls {@link #reset()}.
 */
public interface OnGameExitListener {

    void reset();
}
