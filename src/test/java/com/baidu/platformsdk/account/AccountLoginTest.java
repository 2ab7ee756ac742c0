/*
 * Runs the account login flows of BDGameSDK against the test server and the passport account
 * manager: password, guest, saved-account auto login, one-key, WeChat, QQ and SMS, plus logout,
 * change account and the real-name page. Each test inits the SDK, starts a login whose listener
 * collects codes in order, drives the screens with helpers of AccountTestBase, and waits for the
 * expected count before checking the server's recorded calls and the SDK's getters. Handlers
 * re-registered on the server wrap the default handler to change or hold its reply.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.AccountActions;
import com.baidu.gamesdk.server.ActionHandler;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platform.EventBus;
import com.baidu.platform.core.MessageFactory;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.crypto.AesStringCodec;
import com.baidu.platformsdk.login.realname.AuthenticateH5Controller;
import com.baidu.platformsdk.widget.OneKeyLoginDialog;
import com.baidu.platformsdk.wxpay.manager.WxPayManager;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** The login flows of BDGameSDK against the server and passport stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountTestBase {
    /**
     * Codes are kept in arrival order; several tests compare the whole list, so an extra callback
     * fails them.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final IResponse<Void> listener = (code, desc, extra) -> codes.add(code);

    /**
     * Waits for at least n codes; the assertions after it catch any surplus.
     */
    private void waitCodes(int n) throws Exception {
        waitFor(() -> codes.size() >= n);
    }

    /** Passport sign-in; the listener gets 0 and the getters give the signed-in user. */
    @Test
    public void passportSignInLogsInTheAccount() throws Exception {
        assertEquals(0, initSdk());
        assertFalse(BDGameSDK.isLogined());
        BDGameSDK.login(listener);
        String name = signIn(false);
        waitCodes(1);
        assertEquals(Integer.valueOf(0), codes.get(0));
        ServerUser user = server.findUser(name);
        ServerCall call = server.calls(AccountActions.ACCOUNT_LOGIN).get(0);
        // The server's account-login call carries the uid of the passport session, tying the two
        // sign-ins together.
        assertEquals(SapiAccountManager.getInstance().getSession().uid, call.body.getString("Uid"));
        assertTrue(BDGameSDK.isLogined());
        assertEquals(user.uid, BDGameSDK.getLoginUid());
        assertEquals(user.accessToken, BDGameSDK.getLoginAccessToken());
        BDPlatformUser loginUser = BDGameSDK.getLoginUser(activity);
        assertEquals(name, loginUser.getBaiduAccountName());
        assertFalse(loginUser.isGuest());
        // The channel the SDK reports is the ChannelID header it sent with the login.
        assertEquals(call.headers.get("ChannelID"), BDGameSDK.getChannel(activity));
    }

    /** A wrong password is reported in a toast and ends the login screen with -20. */
    @Test
    public void wrongPasswordIsToldAndEndsTheScreenWithMinus20() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.login(listener);
        BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
        click(screen, R.id.sapi_login_normal);
        // A fresh passport account with a wrong password fails at the passport, so no account
        // login ever reaches the server.
        passport(newPassportAccount(), "wrong");
        waitCodes(1);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(server.calls(AccountActions.ACCOUNT_LOGIN).isEmpty());
        assertEquals(Integer.valueOf(-20), codes.get(0));
        assertFalse(BDGameSDK.isLogined());
    }

    /** The guest button signs in the server's guest. */
    @Test
    public void guestLoginSignsInAServerGuest() throws Exception {
        assertEquals(0, initSdk());
        login(true);
        assertEquals(1, server.calls(AccountActions.GUEST_LOGIN).size());
        // The guest is the one server user flagged guest; findFirst().get() fails if there is
        // none.
        ServerUser guest = server.users().stream().filter(u -> u.guest).findFirst().get();
        assertEquals(guest.uid, BDGameSDK.getLoginUid());
        assertTrue(BDGameSDK.getLoginUser(activity).isGuest());
    }

    /** At the next start the saved account signs in again without the account screen. */
    @Test
    public void savedAccountSignsInAgainWithoutTheScreen() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.login(listener);
        String name = signIn(false);
        waitCodes(1);
        // After the reset, the one SMS_LOGIN call and the restored uid show the saved login
        // signing in without any input.
        AccountSession.Holder.INSTANCE.init();   // a new process: nobody signed in, the saved login stays
        BDGameSDK.login(listener);
        screen(BDContainerActivity.VIEW_LOGIN);
        waitCodes(2);
        assertEquals(Integer.valueOf(0), codes.get(1));
        assertEquals(1, server.calls(AccountActions.SMS_LOGIN).size());
        assertEquals(server.findUser(name).uid, BDGameSDK.getLoginUid());
    }

    /** An account the server answers with another account state signs in again, saved or signed in. */
    @Test
    public void accountOfAnotherStateSignsInAgain() throws Exception {
        assertEquals(0, initSdk());
        ActionHandler sms = server.handler(AccountActions.SMS_LOGIN);
        // Wraps the default SMS_LOGIN handler and adds AccountState 1 to its reply.
        server.register(AccountActions.SMS_LOGIN, call -> sms.handle(call).put("AccountState", 1));
        BDGameSDK.login(listener);
        signIn(false);
        waitCodes(1);
        AccountSession.Holder.INSTANCE.init();   // a new process: nobody signed in, the saved login stays
        BDGameSDK.login(listener);
        screen(BDContainerActivity.VIEW_LOGIN);
        waitCodes(2);
        BDGameSDK.login(listener);   // still signed in: the screen finishes at once
        screen(BDContainerActivity.VIEW_LOGIN);
        waitCodes(3);
        // Each of the three logins reports 0: the passport one, the auto login and the one while
        // still signed in.
        assertEquals("[0, 0, 0]", codes.toString());
    }

    /** Change account while the saved account's answer is held; the late answer does nothing. */
    @Test
    public void changeAccountDuringAutoLoginKeepsTheNewAccount() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.login(listener);
        signIn(false);
        waitCodes(1);
        CountDownLatch held = new CountDownLatch(1);
        ActionHandler sms = server.handler(AccountActions.SMS_LOGIN);
        // The wrapper blocks on the latch, keeping the auto login's request in flight until the
        // account has been changed.
        server.register(AccountActions.SMS_LOGIN, call -> {
            held.await();
            return sms.handle(call);
        });
        AccountSession.Holder.INSTANCE.init();   // a new process: nobody signed in, the saved login stays
        BDGameSDK.login(listener);
        BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
        // Waiting for the call makes sure the request is on the server before the button is
        // pressed.
        waitCalls(AccountActions.SMS_LOGIN, 1);
        click(screen, R.id.btn_change_account);
        // Releasing the latch only after the change lets the stale reply arrive late; it must not
        // sign anyone in.
        held.countDown();
        // the late answer has come back once no request is left in flight
        waitFor(() -> ((ThreadPoolExecutor) RequestManager.getRequestExecutor()).getActiveCount() == 0);
        assertFalse(BDGameSDK.isLogined());
        click(screen, R.id.sapi_login_normal);
        String second = newPassportAccount();
        passport(second, "secret");
        waitCodes(2);
        // Only two codes: the first login and the new account's; the held reply adds none.
        assertEquals("[0, 0]", codes.toString());
        assertEquals(server.findUser(second).uid, BDGameSDK.getLoginUid());
    }

    /** Logout ends the session and the saved login; the next login shows the screen. */
    @Test
    public void logoutClearsSessionAndSavedLogin() throws Exception {
        assertEquals(0, initSdk());
        login(false);
        BDGameSDK.logout();
        assertFalse(BDGameSDK.isLogined());
        assertNull(BDGameSDK.getLoginUid());
        assertNull(BDGameSDK.getLoginUser(activity));
        assertNull(SapiAccountManager.getInstance().getSession());
        assertNull(ProtocolContext.getInstance().getSessionKeys());
        // The saved UserInfo keeps no access token, so nothing remains for an auto login.
        assertTrue(TextUtils.isEmpty(UserInfo.load(app).accessToken));
        BDGameSDK.login(listener);
        BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
        click(screen, R.id.sapi_login_normal);
        // No SMS_LOGIN call: the next login did not try the saved account.
        assertTrue(server.calls(AccountActions.SMS_LOGIN).isEmpty());
    }

    /** Where the server asks, the real-name page follows the login; closing it fails the login. */
    @Test
    public void realNameCheckAfterLoginWhereServerAsks() throws Exception {
        final ActionHandler init = server.handler(1);
        // Wraps the handler for action 1 to put sdk_RealNameAuth with Open and Force set to "1"
        // into each reply that has an SdkConfig.
        server.register(1, call -> {
            JSONObject reply = init.handle(call);
            if (reply.has("SdkConfig")) {
                reply.getJSONObject("SdkConfig").put("sdk_RealNameAuth", new JSONObject().put("Open", "1").put("Force", "1"));
            }
            return reply;
        });
        assertEquals(0, initSdk());
        BDGameSDK.login(listener);
        signIn(false);
        // Closing the page fails the first login with -21 and leaves nobody signed in.
        realNamePage().closeButton.performClick();
        waitCodes(1);
        assertEquals(Integer.valueOf(-21), codes.get(0));
        assertFalse(BDGameSDK.isLogined());

        BDGameSDK.login(listener);
        signIn(false);
        AuthenticateH5Controller page = realNamePage();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl() + "/realname?param="));
        // The param value is URL-decoded and then decoded by AesStringCodec into JSON, whose
        // sessionID must match the session of the latest REAL_NAME call.
        JSONObject params = new JSONObject(AesStringCodec.decode(URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8")));
        List<ServerCall> checks = server.calls(AccountActions.REAL_NAME);
        assertEquals(checks.get(checks.size() - 1).session.id, params.getString("sessionID"));
        Thread script = new Thread(() -> {   // the page's script calls the bridge on a thread of its own
            page.new JsBridge().showToast("verified");
            page.new JsBridge().onRealNameAuthResult("{\"ResultCode\":\"0\"}");
        });
        script.start();
        script.join();
        // A ResultCode of "0" through the bridge completes the second login with 0.
        waitCodes(2);
        assertEquals("verified", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), codes.get(1));
        assertTrue(BDGameSDK.isLogined());
    }

    /** The real-name page with nobody signed in loads its address alone, and opens secure links. */
    @Test
    public void realNamePageWithNobodySignedInOpensItsLinks() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.bindPhoneNum(activity);
        ControllerManager screen = screen(BDContainerActivity.VIEW_BIND_PHONE).controllerManager;
        String url = server.baseUrl() + "/realname";
        // Built directly with these arguments, the page loads the bare address with no param query
        // added.
        AuthenticateH5Controller page = new AuthenticateH5Controller(screen, url, "", "0", null);
        screen.pushController(page, null);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        String link = "https://127.0.0.1/realname/next";
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, link);
        assertEquals(link, shadowOf(page.webView).getLastLoadedUrl());
    }

    /**
     * Waits until the real-name screen's controller stack has an entry and returns the first one
     * as the page.
     */
    private AuthenticateH5Controller realNamePage() throws Exception {
        BDContainerActivity check = screen(BDContainerActivity.VIEW_REAL_NAME);
        waitFor(() -> !check.controllerManager.stack.isEmpty());
        return (AuthenticateH5Controller) check.controllerManager.stack.get(0).controller;
    }

    /** changeAccount and the float window's change-account (2005) sign in another account. */
    @Test
    public void changeAccountSignsInAnotherAccount() throws Exception {
        assertEquals(0, initSdk());
        login(false);
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, listener);
        BDGameSDK.changeAccount();
        String second = signIn(false);
        waitCodes(1);
        assertEquals(server.findUser(second).uid, BDGameSDK.getLoginUid());
        // The listener set for the float window's change account also got changeAccount's result;
        // posting 2005 starts a second change.
        EventBus.post(MessageFactory.create(2005));
        String third = signIn(false);
        waitCodes(2);
        assertEquals("[0, 0]", codes.toString());
        assertEquals(server.findUser(third).uid, BDGameSDK.getLoginUid());
    }

    /**
     * One-key sign-in through its dialog; then WeChat (gated on WeChat with its plug-in) and QQ
     * on the account screen.
     */
    @Test
    public void oneKeyWeChatAndQqSignIn() throws Exception {
        assertEquals(0, initSdk());
        SapiAccountManager passport = SapiAccountManager.getInstance();
        // nanoTime keeps the account name unique within the process.
        String oneKey = "onekey" + System.nanoTime();
        passport.registerAccount(oneKey, "secret", "13812345678");
        passport.setOneKeyLoginAccount(oneKey);
        try {
            BDGameSDK.login(listener);
            screen(BDContainerActivity.VIEW_LOGIN);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof OneKeyLoginDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog masks the phone, keeping the first three and last four digits:
            // 13812345678 shows as 138****5678.
            assertEquals("138****5678", ((TextView) dialog.findViewById(R.id.txt_phone)).getText().toString());
            dialog.findViewById(R.id.btn_one_key_login).performClick();
            waitCodes(1);
            assertEquals(server.findUser(oneKey).uid, BDGameSDK.getLoginUid());
            passport.setOneKeyLoginAccount(null);
            // Both packages are installed with version code 1 before the WeChat button is used.
            for (String name : new String[] {WxPayManager.WECHAT_PACKAGE, WxPayManager.PLUGIN_PACKAGE}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = 1;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            SocialType[] types = {SocialType.WEIXIN, SocialType.QQ_SSO};
            int[] buttons = {R.id.sapi_third_wechat, R.id.sapi_third_qq};
            for (int i = 0; i < 2; i++) {
                String social = newPassportAccount();
                passport.setSocialAccount(types[i], social);
                // Logout before each pass so this login does not simply sign in the account from
                // the pass before.
                BDGameSDK.logout();
                BDGameSDK.login(listener);
                BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
                final int button = buttons[i];
                // The social buttons appear only after the screen has loaded, so the test waits
                // for each one.
                waitFor(() -> screen.findViewById(button) != null);
                screen.findViewById(button).performClick();
                // i + 2 because the one-key login already produced the first code.
                waitCodes(i + 2);
                assertEquals(server.findUser(social).uid, BDGameSDK.getLoginUid());
            }
            assertEquals("[0, 0, 0]", codes.toString());
        } finally {
            // Cleared in finally as well, since the passport manager keeps these settings beyond
            // this test.
            passport.setOneKeyLoginAccount(null);
            passport.setSocialAccount(SocialType.WEIXIN, null);
            passport.setSocialAccount(SocialType.QQ_SSO, null);
        }
    }

    /** QQ sign-in on the account screen needs no WeChat on the device. */
    @Test
    public void qqSignInNeedsNoWeChat() throws Exception {
        assertEquals(0, initSdk());
        String social = newPassportAccount();
        SapiAccountManager.getInstance().setSocialAccount(SocialType.QQ_SSO, social);
        try {
            BDGameSDK.login(listener);
            BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
            waitFor(() -> screen.findViewById(R.id.sapi_third_qq) != null);
            screen.findViewById(R.id.sapi_third_qq).performClick();
            waitCodes(1);
            assertEquals(server.findUser(social).uid, BDGameSDK.getLoginUid());
        } finally {
            SapiAccountManager.getInstance().setSocialAccount(SocialType.QQ_SSO, null);
        }
    }

    /** SMS sign-in on the login screen: the phone, then the code sent to it. */
    @Test
    public void smsSignInOnTheLoginScreen() throws Exception {
        assertEquals(0, initSdk());
        // Adds nanoTime modulo 10^8 to 13900000000, giving an 11-digit number starting 139:
        // nanoTime ending in 12345678 gives 13912345678.
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        String name = "sms" + phone;
        SapiAccountManager.getInstance().registerAccount(name, "secret", phone);
        BDGameSDK.login(listener);
        BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
        waitFor(() -> screen.findViewById(R.id.sms_login_view) != null);
        EditText phoneInput = screen.findViewById(R.id.phone);
        phoneInput.setText(phone);
        // NEXT on the phone field moves on to the code; lastSmsCode then holds the code the
        // passport sent.
        phoneInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        EditText codeInput = screen.findViewById(R.id.check_code);
        codeInput.setText(SapiAccountManager.getInstance().lastSmsCode);
        // DONE on the code field submits the SMS sign-in.
        codeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitCodes(1);
        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals(server.findUser(name).uid, BDGameSDK.getLoginUid());
    }
}
