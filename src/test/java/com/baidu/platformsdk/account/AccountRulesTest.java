package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.AccountActions;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.account.model.AuthInfo;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.ServerTime;
import com.baidu.platformsdk.dialog.SureDialog;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.utils.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account rules the login flows rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestBase {
    private final List<Integer> codes = new ArrayList<Integer>();

    private static UserInfo user(String uid, int loginType) {
        UserInfo user = new UserInfo();
        user.userId = uid;
        user.name = "name-" + uid;
        user.accessToken = "token-" + uid;
        user.authInfo = new AuthInfo();
        user.authInfo.loginType = loginType;
        user.authInfo.uid = uid;
        user.authInfo.token = user.accessToken;
        return user;
    }

    /** Each login puts its account first in the saved list, once; removal goes by login type. */
    @Test
    public void accountListKeepsEachAccountOnceNewestFirst() {
        AccountSession session = new AccountSession();
        session.accountStore.save(app, new AccountList());   // the sign-out before each test saved its user
        session.setLoginUser(app, user("a", 1));
        session.setLoginUser(app, user("b", 3));
        session.setLoginUser(app, user("a", 1));
        List<AccountRecord> records = session.loadAccountList(app).records;
        assertEquals(2, records.size());
        assertEquals("a", records.get(0).authInfo.uid);
        assertEquals("name-a", records.get(0).name);
        assertEquals("b", records.get(1).authInfo.uid);
        assertEquals("a", session.getCurrentRecord(app).authInfo.uid);
        session.accountStore.removeAccounts(app, 3);
        assertEquals(1, session.loadAccountList(app).records.size());
    }

    /** A login the server declared invalid counts as signed out and is not resumed at the next login. */
    @Test
    public void invalidatedLoginIsSignedOutAndNotResumed() throws Exception {
        AccountSession.Holder.INSTANCE.setLoginUser(app, user("c", 1));
        assertTrue(BDGameSDK.isLogined());
        SchemeWhitelist.getInstance().login(activity, null);
        assertNotNull(autoLoginParams());
        AccountSession.Holder.INSTANCE.invalidateLogin(app);
        assertFalse(BDGameSDK.isLogined());
        assertNull(BDGameSDK.getLoginUid());
        assertNull(BDGameSDK.getLoginUser(activity));
        SchemeWhitelist.getInstance().login(activity, null);
        assertNull(autoLoginParams());
    }

    private Object autoLoginParams() throws Exception {
        Intent intent = nextStarted(BDContainerActivity.class);
        return intent.getBundleExtra("bdp_autologin_info").getSerializable("bdp_autologin_info");
    }

    /** Without an access token nothing is sent for the user; the bind-phone page says so. */
    @Test
    public void userRequestsNeedAnAccessToken() throws Exception {
        ICallback<Object> none = (code, desc, data) -> codes.add(code);
        assertFalse(PassportApi.query(app, null));
        assertFalse(PassportApi.setPhone(app, "1", null));
        assertFalse(PassportApi.setPassword(app, "a", "b", "b", none));
        BDGameSDK.bindPhoneNum(activity);
        BDContainerActivity bind = screen(BDContainerActivity.VIEW_BIND_PHONE);
        ((EditText) bind.findViewById(R.id.edtPhoneNo)).setText("13800001111");
        click(bind, R.id.btnGetVerifycode);
        assertEquals(bind.getString(R.string.bdp_error_token_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.findViewById(R.id.btnGetVerifycode).isEnabled());
        assertTrue(server.calls(AccountActions.SEND_PHONE_CODE).isEmpty());
        assertTrue(codes.isEmpty());
    }

    /**
     * A forbidden saved account (95) gets the forbidden notice, then the account login; on it, the
     * server's refusal (80030) of a passport account is told in a toast; neither ends the login screen.
     */
    @Test
    public void forbiddenAccountsGetNoticesInsteadOfTheLogin() throws Exception {
        assertEquals(0, initSdk());
        ServerUser user = loginAccount();
        AccountSession.Holder.INSTANCE.init();
        user.values.put(AccountActions.FORBIDDEN_TEXT, "4000-123#Closed#Call us");
        BDGameSDK.login((code, desc, extra) -> codes.add(code));
        BDContainerActivity screen = screen(BDContainerActivity.VIEW_LOGIN);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SureDialog);
        ((SureDialog) ShadowDialog.getLatestDialog()).buttonView.performClick();

        server.register(AccountActions.ACCOUNT_LOGIN, call -> call.reply(80030, "forbidden"));
        click(screen, R.id.sapi_login_normal);
        passport(newPassportAccount(), "secret");
        waitFor(() -> "forbidden".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(codes.isEmpty());
    }

    /** Within the announcement interval after a fetch the cached announcement is read; after it, fetched. */
    @Test
    public void announcementIsFetchedOnlyOnceTheIntervalHasPassed() throws Exception {
        assertEquals(0, initSdk());
        ICallback<Object> shown = (code, desc, data) -> codes.add(code);
        LoginPrefs.setAnnounceTime(app, ServerTime.getServerTime());   // as a fetch that was cached does
        new AnnouncementIntervalCallback(new ConfigCache(), app, shown).onCallback(0, "", 600000L);
        assertEquals("[-2]", codes.toString());   // the cache (empty here) was read
        LoginPrefs.setAnnounceTime(app, ServerTime.getServerTime() - 600000L);
        new AnnouncementIntervalCallback(new ConfigCache(), app, shown).onCallback(0, "", 600000L);
        waitCalls(371, 1);
    }
}
