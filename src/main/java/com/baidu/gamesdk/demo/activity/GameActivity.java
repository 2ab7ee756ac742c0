package com.baidu.gamesdk.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The demo's game screen after login: shows the logged-in uid.
 */
public class GameActivity extends Activity {

    /** Set by MainActivity after login. */
    public static String uid;

    public TextView uidView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uidView = new TextView(this);
        uidView.setText("uid: " + uid);
        setContentView(uidView);
    }
}
