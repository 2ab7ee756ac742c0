package com.baidu.platformsdk.listener;

/**
 * An action to run when a screen asks for it (for example a retry).
 */
public interface ActionListener {

    void onAction();
}
