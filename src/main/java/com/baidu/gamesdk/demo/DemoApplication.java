package com.baidu.gamesdk.demo;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

/**
 * The demo game's Application: starts the SDK as soon as the process starts.
 */
public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
    }
}
