package com.baidu.platformsdk.listener;

/**
 * Told by a list adapter whether its list became empty or not.
 */
public interface EmptyStateListener {

    void onEmptyChanged(boolean isEmpty);
}
