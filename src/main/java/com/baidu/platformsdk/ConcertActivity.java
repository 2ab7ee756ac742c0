package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platform.ui.FullWebViewActivity;

/**
 * Opened from a push notification: action 3 (extra intent_key_action) shows the pushed page
 * (extra intent_key_url) over the whole screen.
 */
public class ConcertActivity extends Activity {

    public static final int ACTION_OPEN_URL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int action = getIntent().getIntExtra("intent_key_action", 0);
        String url = getIntent().getStringExtra("intent_key_url");
        if (action == ACTION_OPEN_URL && !TextUtils.isEmpty(url)) {
            FullWebViewActivity.show(this, url);
        }
        finish();
    }
}
