package com.baidu.platform;

import android.content.Context;

/**
 * The ad module, built by name when an ad SDK is present: it gets the context, then init.
 */
public interface AdLoader {

    void setContext(Context context);

    void init();
}
