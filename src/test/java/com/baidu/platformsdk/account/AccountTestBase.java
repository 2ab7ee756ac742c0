package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.PlatformTestBase;
import com.baidu.gamesdk.server.AccountActions;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.views.LoginView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

/** Account-area tests: the platform start plus the steps through the account screens. */
public abstract class AccountTestBase extends PlatformTestBase {

    /** Server switches and the guest flag outlive a test (ChangeAccountListener sets "0"). */
    @Before
    @After
    public void resetAccountSettings() {
        SdkSettings settings = SdkSettings.SettingsHolder.instance;
        settings.realNameAuthOpen = false;
        settings.realNameAuthForce = false;
        settings.payChannelDefault = "1";
        settings.bindMode = "0";
    }

    /** BDGameSDK.login with a new passport account signed in on its screen; its server user. */
    protected ServerUser loginAccount() throws Exception {
        login(false);
        List<ServerCall> calls = server.calls(AccountActions.ACCOUNT_LOGIN);
        return server.findUser(calls.get(calls.size() - 1).body.getString("UserName"));
    }

    /** The next SDK screen started, which must be viewId, set up. */
    protected BDContainerActivity screen(int viewId) throws Exception {
        Intent intent = nextStarted(BDContainerActivity.class);
        assertEquals(viewId, intent.getIntExtra(BDContainerActivity.EXTRA_VIEW_ID, 0));
        return Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
    }

    /** A new passport account (password "secret"); its name. */
    protected String newPassportAccount() {
        String name = "acct" + System.nanoTime();
        SapiAccountManager.getInstance().registerAccount(name, "secret", null);
        return name;
    }

    /** On the passport page started last: signs in name with password. */
    protected void passport(String name, String password) throws Exception {
        SapiWebActivityNew page = startNext(SapiWebActivityNew.class);
        LoginView view = (LoginView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        view.accountInput.setText(name);
        view.passwordInput.setText(password);
        view.loginButton.performClick();
    }

    /** Waits until the view id of screen is there and enabled, then clicks it. */
    protected void click(final Activity screen, final int id) throws Exception {
        waitFor(() -> screen.findViewById(id) != null && screen.findViewById(id).isEnabled()
                && screen.findViewById(id).getVisibility() == View.VISIBLE);
        screen.findViewById(id).performClick();
    }
}
