/*
 * Drives the account services a signed-in user reaches through BDGameSDK under Robolectric:
 * real-name state, binding and changing a phone, the password page, and the guest upgrade that
 * comes before paying. Each test starts the SDK with initSdk and signs in through loginAccount or
 * login(true). It then follows each started screen with the base class's screen, click and
 * passport helpers. Results are checked against the calls and per-user values that the server
 * object records. The guest tests share guestUpgradePage. Any SdkSettings changes they make are
 * undone by the base class before and after every test.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.AccountActions;
import com.baidu.gamesdk.server.ServerUser;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.dialog.SureDialog;
import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account services of BDGameSDK for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest extends AccountTestBase {

    /**
     * Reads the current text of a TextView on screen; an id that names another view type throws
     * ClassCastException, and an absent id throws NullPointerException at getText.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The real-name state the server keeps for the signed-in user; nobody signed in: false. */
    @Test
    public void authenticateStateComesFromServer() throws Exception {
        // initSdk returns 0 on success; every later step assumes the SDK has started.
        assertEquals(0, initSdk());
        final List<Integer> states = new ArrayList<Integer>();
        // With nobody signed in, the query is refused with false and this callback never runs, so
        // states stays empty and the size checks below count only the two later answers.
        assertFalse(BDGameSDK.queryLoginUserAuthenticateState(activity, (code, desc, state) -> states.add(state)));
        ServerUser user = loginAccount();
        // The callback stores the state when code is 0 and the error code otherwise, so a server
        // failure shows up in the final list instead of passing unnoticed.
        assertTrue(BDGameSDK.queryLoginUserAuthenticateState(activity, (code, desc, state) -> states.add(code == 0 ? state : code)));
        // Waiting for the first answer before changing the server value keeps it from seeing the
        // flag set on the next line.
        waitFor(() -> states.size() == 1);
        user.values.put(AccountActions.REAL_NAME_VERIFIED, Boolean.TRUE);
        BDGameSDK.queryLoginUserAuthenticateState(activity, (code, desc, state) -> states.add(code == 0 ? state : code));
        waitFor(() -> states.size() == 2);
        // The flag is set only between the two queries, so the expected list is unverified then
        // verified: [0, 1].
        assertEquals("[0, 1]", states.toString());
    }

    /** Bind a phone (code, bind, success tip), then replace it after checking the old one. */
    @Test
    public void bindPhoneThenChangeTheBoundPhone() throws Exception {
        assertEquals(0, initSdk());
        final ServerUser user = loginAccount();
        // A fresh passport account has no phone bound, so the bind screen starts empty.
        assertFalse(BDGameSDK.hasBindPhoneNum(activity));
        BDGameSDK.bindPhoneNum(activity);
        BDContainerActivity bind = screen(BDContainerActivity.VIEW_BIND_PHONE);
        bindPhone(bind, user, "13800001111");
        // The success tip masks the middle four digits, so 13800001111 shows as 138****1111.
        assertEquals("138****1111", text(bind, R.id.txtAccount));
        assertTrue(BDGameSDK.hasBindPhoneNum(activity));
        click(bind, R.id.btnOk);
        assertTrue(bind.isFinishing());

        // The change flow first checks the old number; its page shows that number masked once the
        // code request has gone out.
        BDGameSDK.changeBindPhoneNum(activity);
        final BDContainerActivity change = screen(BDContainerActivity.VIEW_CHANGE_PHONE);
        click(change, R.id.btnGetVerifycode);
        waitFor(() -> "138****1111".equals(text(change, R.id.txtBindedPhone)));
        ((EditText) change.findViewById(R.id.edtVerifycode)).setText((String) user.values.get(AccountActions.OLD_PHONE_CODE));
        // btnNext submits the code the server stored under OLD_PHONE_CODE; the same activity then
        // shows the bind fields that bindPhone fills in.
        click(change, R.id.btnNext);
        bindPhone(change, user, "13900002222");
        // The server now holds the new number in place of 13800001111.
        assertEquals("13900002222", user.phone);
    }

    /** On the bind-phone page of screen: phone, the code sent to it, submit; waits for the tip. */
    private void bindPhone(final Activity screen, final ServerUser user, final String phone) throws Exception {
        // In the change flow the bind fields replace the old-number page asynchronously, so the
        // phone field is awaited before typing.
        waitFor(() -> screen.findViewById(R.id.edtPhoneNo) != null);
        ((EditText) screen.findViewById(R.id.edtPhoneNo)).setText(phone);
        click(screen, R.id.btnGetVerifycode);
        // The server keeps a code per user and phone; it stays null until the send-code request
        // arrives.
        waitFor(() -> AccountActions.phoneCode(user, phone) != null);
        ((EditText) screen.findViewById(R.id.edtVerifycode)).setText(AccountActions.phoneCode(user, phone));
        click(screen, R.id.btnSubmit);
        // txtAccount exists only on the success tip, so its presence marks the end of the bind.
        waitFor(() -> screen.findViewById(R.id.txtAccount) != null);
        assertEquals(phone, user.phone);
    }

    /** The passport's modify-password page. */
    @Test
    public void modifyPasswordOpensThePasswordPage() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.modifyPassword(activity);
        WebActivity page = startNext(WebActivity.class);
        // passwordUrl must be built on the server's base URL before it is compared with what the
        // web view loaded.
        assertTrue(ClientConfig.passwordUrl.startsWith(server.baseUrl()));
        assertEquals(ClientConfig.passwordUrl, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.bdp_account_modify_password), text(page, R.id.txtTitle));
    }

    /**
     * A guest paying binds a passport account first: a forbidden account gets the 95 dialog,
     * another one becomes the guest's account and the pay center follows.
     */
    @Test
    public void guestBindsAccountBeforePaying() throws Exception {
        assertEquals(0, initSdk());
        BDContainerActivity upgrade = guestUpgradePage();
        // The guest uid is kept to show later that the bind upgrades this same account instead of
        // signing in another.
        String guestUid = BDGameSDK.getLoginUid();

        SdkSettings.SettingsHolder.instance.bindMode = "1";   // guests must bind: no closing
        // With bindMode "1", closing is refused with a toast and the page stays; the base class
        // puts "0" back afterwards.
        click(upgrade, R.id.imgClose);
        assertEquals(upgrade.getString(R.string.bdp_account_guest_forbid), ShadowToast.getTextOfLatestToast());
        assertFalse(upgrade.isFinishing());

        // The banned account is registered with the passport and also added on the server, linked
        // through PASSPORT_UID; FORBIDDEN_TEXT holds '#'-separated notice fields.
        SapiAccount banned = SapiAccountManager.getInstance().registerAccount("banned" + System.nanoTime(), "secret", null);
        ServerUser bannedUser = server.addUser(banned.username, "");
        bannedUser.values.put(AccountActions.PASSPORT_UID, banned.uid);
        bannedUser.values.put(AccountActions.FORBIDDEN_TEXT, "4000-123#Closed#Call us");
        click(upgrade, R.id.btnLogin);
        passport(banned.username, "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SureDialog);
        SureDialog dialog = (SureDialog) ShadowDialog.getLatestDialog();
        // "4000-123#Closed#Call us" is split: the second field becomes the title, and the content
        // is the third field then the first, "Call us 4000-123".
        assertEquals("Closed", dialog.titleView.getText().toString());
        assertEquals("Call us 4000-123", dialog.contentView.getText().toString());
        dialog.buttonView.performClick();
        // Dismissing the notice leaves the upgrade page open for another attempt.
        assertFalse(upgrade.isFinishing());

        click(upgrade, R.id.btnLogin);
        passport(newPassportAccount(), "secret");
        // A successful bind goes straight to the pay screen with the original order, found by its
        // serial cp-9.
        Intent pay = nextStarted(BDContainerActivity.class);
        assertEquals(BDContainerActivity.VIEW_PAY, pay.getIntExtra(BDContainerActivity.EXTRA_VIEW_ID, 0));
        assertEquals("cp-9", ((PayOrderInfo) pay.getParcelableExtra("order")).getCooperatorOrderSerial());
        // Same uid but isGuest now false: the guest account itself was upgraded.
        assertEquals(guestUid, BDGameSDK.getLoginUid());
        assertFalse(BDGameSDK.getLoginUser(activity).isGuest());
    }

    /** A guest signed in and paying: the upgrade page that comes first. */
    private BDContainerActivity guestUpgradePage() throws Exception {
        login(true);
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-9");
        order.setProductName("gold");
        order.setTotalPriceCent(100);
        // pay returns true for the accepted order; for a guest it opens the upgrade page first,
        // which screen checks by view id.
        assertTrue(BDGameSDK.pay(activity, order, "", (code, desc, data) -> { }));
        return screen(BDContainerActivity.VIEW_UPGRADE);
    }

    /**
     * An account the server will not bind to the guest (80011) can be signed in instead; the
     * page waits for that login and stays when it fails.
     */
    @Test
    public void signInInsteadOfAFailedUpgradeWaitsForTheLogin() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.setSuspendWindowChangeAccountListener(activity, (code, desc, data) -> { });
        BDContainerActivity upgrade = guestUpgradePage();
        // From here every ACCOUNT_LOGIN call answers 80011, both the bind attempt and the sign-in
        // started from the failure dialog.
        server.register(AccountActions.ACCOUNT_LOGIN, call -> call.reply(80011, "bound elsewhere"));
        click(upgrade, R.id.btnLogin);
        passport(newPassportAccount(), "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuestUpgradeFailedDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_account).performClick();
        // The login button leads to a second dialog, and its confirm button starts the sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.bdp_widget_confirm_btn_a).performClick();
        waitFor(() -> "bound elsewhere".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upgrade.isFinishing());
    }

    /**
     * The upgrade page's link swaps in the register panel and back leaves it; a passport
     * success without a passport session fails on either panel.
     */
    @Test
    public void upgradePanelsSwitchBackAndNeedAPassportSession() throws Exception {
        assertEquals(0, initSdk());
        BDContainerActivity upgrade = guestUpgradePage();
        // The page controller is the first entry of the container's controller stack; its panels
        // are checked directly.
        GuestUpgradePage page = (GuestUpgradePage) upgrade.controllerManager.stack.get(0).controller;
        click(upgrade, R.id.txtCreateAccount);
        assertEquals(page.visitorPanel.rootView, page.contentLayout.getChildAt(0));
        upgrade.onBackPressed();
        assertEquals(page.baiduPanel.view, page.contentLayout.getChildAt(0));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.txtCreateAccount).getVisibility());

        // With the passport signed out there is no passport session, so each panel's success
        // callback (code 0) must fail.
        SapiAccountManager.getInstance().logout();
        page.visitorPanel.onLoginResult(0, "");
        page.baiduPanel.onLoginResult(0, "");
        // The failure shows as no dialog left showing plus the generic login-failure toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(upgrade.getString(R.string.bdp_error_fail_login), ShadowToast.getTextOfLatestToast());
    }
}
