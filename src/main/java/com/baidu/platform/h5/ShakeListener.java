/*
 * Callback that ShakeDetector invokes after it detects a shake.
 */
package com.baidu.platform.h5;

public interface ShakeListener {
  /**摇动手机的回调*/
  void onShake();
}
