/*
 * Callback that hands a GuardedTask back through a single onResult call.
 */
package com.baidu.platform.callback;

import com.baidu.platform.GuardedTask;

public interface ResultCallback {
    void onResult(GuardedTask task);
}
