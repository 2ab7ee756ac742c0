/*
 * Lazily created singleton carrying an enabled flag. getInstance uses double-checked locking over
 * the volatile instance field. A static landscape query forwards to SdkSession.
 */
package com.baidu.platform.ui.dialog;

import com.baidu.platform.SdkSession;

public class SdkStateHolder {

    public static volatile SdkStateHolder instance;
    public boolean enabled = false;

    public static SdkStateHolder getInstance() {
        if (instance == null) {
            // The lock plus the second null check keep racing threads from each building an
            // instance.
            synchronized (SdkStateHolder.class) {
                if (instance == null) {
                    instance = new SdkStateHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns exactly what SdkSession.isLandscape() reports and reads no other state.
     */
    public static boolean isLandscape() {
        if (SdkSession.getInstance().isLandscape()) {
            return true;
        }
        return false;
    }
}
