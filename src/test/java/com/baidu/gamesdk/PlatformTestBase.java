package com.baidu.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.gamesdk.demo.R;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.views.LoginView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Platform-area tests: the shared start (SdkTestBase) plus the steps through the SDK's screens
 * that the platform jobs need (sign in on the login screen, open the next started activity).
 */
public abstract class PlatformTestBase extends SdkTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** The signed-in user lives in a singleton that outlives a test; every test starts signed out. */
    @Before
    public void signOut() {
        BDGameSDK.logout();
    }

    /** Waits for the next started activity of cls (skipping others); its intent. */
    protected Intent nextStarted(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the next started activity of cls (skipping others) and starts it. */
    protected <T extends Activity> T startNext(Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /**
     * On the login screen BDGameSDK.login opened: a new passport account signs in (guest: guest
     * login); returns the account name (null for a guest).
     */
    protected String signIn(boolean guest) throws Exception {
        ActivityController<BDContainerActivity> controller =
                Robolectric.buildActivity(BDContainerActivity.class, nextStarted(BDContainerActivity.class)).setup();
        final Activity screen = controller.get();
        final int button = guest ? R.id.sapi_third_guest : R.id.sapi_login_normal;
        waitFor(() -> screen.findViewById(button) != null);
        screen.findViewById(button).performClick();
        String name = null;
        if (!guest) {
            name = "player" + System.nanoTime();
            SapiAccountManager.getInstance().registerAccount(name, "secret", null);
            SapiWebActivityNew page = startNext(SapiWebActivityNew.class);
            LoginView view = (LoginView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            view.accountInput.setText(name);
            view.passwordInput.setText("secret");
            view.loginButton.performClick();
        }
        waitFor(screen::isFinishing);
        controller.pause().stop().destroy();   // as the system does with a finished activity
        return name;
    }

    /** BDGameSDK.login, signed in on its screen; waits for the listener's 0. */
    protected void login(boolean guest) throws Exception {
        final int[] code = {Integer.MIN_VALUE};
        BDGameSDK.login((resultCode, desc, extra) -> code[0] = resultCode);
        signIn(guest);
        waitFor(() -> code[0] != Integer.MIN_VALUE);
        org.junit.Assert.assertEquals(0, code[0]);
    }
}
