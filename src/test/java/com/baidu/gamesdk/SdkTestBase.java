package com.baidu.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.gamesdk.demo.activity.BaseActivity;
import com.baidu.gamesdk.server.GameServer;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ProtocolContext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared test base: starts the server stand-in, points ClientConfig at it and starts the SDK the
 * demo's way (the manifest's DemoApplication already ran BDGameSDK.initApplication).
 */
public abstract class SdkTestBase {
    protected GameServer server;
    protected Activity activity;
    /** The init listener's answer: code (MIN_VALUE until it came) and text. */
    protected int initCode = Integer.MIN_VALUE;
    protected String initDesc;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        server.pointClientConfig();
        // The protocol singleton outlives a test: a new server does not know the last session.
        ProtocolContext.getInstance().setSessionKeys(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** BDGameSDK.init with the demo's settings (BaseActivity); waits for the listener, returns its code. */
    protected int initSdk() throws Exception {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(BaseActivity.APP_ID);
        setting.setAppKey(BaseActivity.APP_KEY);
        setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        setting.setMode(BaseActivity.sdkMode);
        setting.setEnableAds(false);
        initCode = Integer.MIN_VALUE;
        BDGameSDK.init(activity, setting, (code, desc, extra) -> {
            initCode = code;
            initDesc = desc;
        });
        waitFor(() -> initCode != Integer.MIN_VALUE);
        return initCode;
    }

    /** A server user signed in the way a login ends (token kept, keep-alive armed). */
    protected ServerUser signIn(String name) {
        ServerUser user = server.addUser(name, "pw");
        UserInfo info = new UserInfo();
        info.userId = user.uid;
        info.name = user.name;
        info.accessToken = server.login(user, null);
        ProtocolContext.getInstance().startKeepAlive(activity, info);
        return user;
    }

    /** Runs the main looper (its clock going on with real time) until cond holds; fails after 30 s. */
    protected void waitFor(Callable<Boolean> cond) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Waits until the server got at least n calls of action; returns them all. */
    protected List<ServerCall> waitCalls(int action, int n) throws Exception {
        waitFor(() -> server.calls(action).size() >= n);
        return server.calls(action);
    }
}
