package com.baidu.gamesdk.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

/**
 * The demo's first activity base: initialises the SDK with the demo game's settings in onCreate
 * and passes the lifecycle on to the SDK.
 */
public class BaseActivity extends Activity {

    public static final long APP_ID = 10000L;
    public static final String APP_KEY = "demo_app_key";
    /** The SDK mode the demo starts in; WEAK_LINE lets login_local_btn log in offline. */
    public static BDGameSDKSetting.SDKMode sdkMode = BDGameSDKSetting.SDKMode.ONLINE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(APP_ID);
        setting.setAppKey(APP_KEY);
        setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        setting.setMode(sdkMode);
        setting.setEnableAds(false);
        BDGameSDK.init(this, setting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.i("init", "resultCode " + resultCode + " " + resultDesc);
                Toast.makeText(BaseActivity.this, resultDesc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BDGameSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        BDGameSDK.onPause(this);
        super.onPause();
    }
}
