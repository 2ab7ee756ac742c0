/*
 * Exercises the platform jobs reached through BDGameSDK: update queries, the exit and force-close
 * dialogs, the float window and its H5 pages, and the helper-app round trip through
 * CallbackActivity. It also covers the notice page, ad place ids and the container's controller
 * stack. Most tests call initSdk first, and many log in through the base class, whose helpers wait
 * for and start the next activity of a given class. Server replies are steered through static
 * PlatformActions fields, and the requests the server received are read back through server.calls.
 * Robolectric shadows hold the started intents, dialogs, toasts, sensors, downloads and installed
 * packages that the tests inspect.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.login.CallbackActivity;
import com.baidu.gamesdk.server.PlatformActions;
import com.baidu.platform.SdkSession;
import com.baidu.platform.container.ViewType;
import com.baidu.platform.h5.FloatView;
import com.baidu.platform.h5.FloatWebView;
import com.baidu.platform.h5.ShakeDetector;
import com.baidu.platform.h5.WebPage;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.FloatPageController;
import com.baidu.platform.ui.dialog.ConfirmClickListener;
import com.baidu.platform.ui.dialog.LoginAdDialogManager;
import com.baidu.platform.util.ConfigReader;
import com.baidu.platformsdk.account.BindPhoneController;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.widget.AppForceCloseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The platform jobs of BDGameSDK against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest extends PlatformTestBase {
    /**
     * The helper app's entry activity. One test registers this component as resolvable and another
     * installs its package, so intents and package checks find it.
     */
    private static final ComponentName HELPER_ACTIVITY =
            new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.gamesdk.impl.TempActivity");

    /** Both forms ask the server; the callback gets the model, the Activity form a dialog. */
    @Test
    public void queryGameUpdateInfoAsksServer() throws Exception {
        assertEquals(0, initSdk());
        final GameUpdateModel[] model = new GameUpdateModel[1];
        // The callback form returns true at once and delivers the model later, so the test waits
        // until the array slot is filled.
        assertTrue(BDGameSDK.queryGameUpdateInfo(activity, (code, desc, data) -> model[0] = data));
        waitFor(() -> model[0] != null);
        assertFalse(model[0].hasUpdate());
        // Reads the version code the SDK sent in the body of its first GAME_UPDATE request.
        assertEquals(11, server.calls(PlatformActions.GAME_UPDATE).get(0).body.getInt("VersionCode"));

        // A latest version of 12, above the 11 that was sent, marked as forced. The Activity form
        // then shows a dialog that cannot be cancelled, instead of calling back.
        PlatformActions.latestVersionCode = 12;
        PlatformActions.latestVersionName = "2.1.12";
        PlatformActions.forceUpdate = true;
        assertTrue(BDGameSDK.queryGameUpdateInfo(activity));
        // The Activity form also returns before the reply arrives, so the dialog is awaited rather
        // than read at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("2.1.12"));
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button starts an ACTION_VIEW whose data is a package file named after the
        // new version code, ending in -12.apk.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("-12.apk"));
    }

    /** The exit dialog; cancel only closes it, the confirm listener reaches the game's. */
    @Test
    public void gameExitShowsExitDialog() throws Exception {
        assertEquals(0, initSdk());
        final int[] confirmed = {0};
        // Counts confirm calls, so the test can tell a cancel, which leaves 0, from a confirm,
        // which makes it 1.
        OnGameExitListener listener = () -> confirmed[0]++;
        BDGameSDK.gameExit(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog hides its corner close icon, so cancel and confirm are the ways out
        // checked here.
        assertEquals(View.GONE, dialog.findViewById(R.id.bd_iv_back_close).getVisibility());
        dialog.findViewById(R.id.bd_tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, confirmed[0]);
        // The confirm view's id is blanked, so no view carries the listener the dialog builds for it.
        dialog.show();
        // Built with the same manager, dialog and game listener the dialog would use. Its click
        // ignores the view, dismisses the dialog and calls the listener once.
        new ConfirmClickListener(LoginAdDialogManager.getInstance(), dialog, listener).onClick(null);
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed[0]);
    }

    /** The force-close dialog shows once init has run, and cannot be cancelled. */
    @Test
    public void forceCloseDialogShows() throws Exception {
        // With no activity remembered from init, no dialog is shown. After initSdk, the same call
        // shows one.
        BDGameSDK.activity = null;
        BDGameSDK.forceCloseDialog(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, initSdk());
        BDGameSDK.forceCloseDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppForceCloseDialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog cannot be cancelled, so btnA needs a click listener to let the user leave it.
        assertTrue(dialog.findViewById(R.id.btnA).hasOnClickListeners());
    }

    /** The float window after login opens its H5 pages; closeFloatView removes it. */
    @Test
    public void floatViewOpensItsPageAfterLogin() throws Exception {
        assertEquals(0, initSdk());
        BDGameSDK.showFloatView(activity);
        // Before login, showFloatView only shows this toast and adds no float window.
        assertEquals("user unlogin", ShadowToast.getTextOfLatestToast());
        // Clearing the cached login info shows that the login refresh fills it, rather than a
        // value left by another test.
        FloatView.loginInfo = null;
        // The page the server names for after login. The container that login starts must carry
        // this URL as bdp_operate_url.
        PlatformActions.loginPageUrl = server.baseUrl() + "/h5/notice";
        login(false);
        // The login refresh names the float pages; the page named for after login opens by itself.
        Intent loginPage = nextStarted(BDContainerActivity.class);
        assertEquals(PlatformActions.loginPageUrl, loginPage.getStringExtra("bdp_operate_url"));
        BDGameSDK.showFloatView(activity);
        FloatView floatView = SdkSession.getInstance().floatView;
        assertEquals(View.VISIBLE, floatView.button.getVisibility());
        floatView.button.performClick();
        BDContainerActivity page = startNext(BDContainerActivity.class);
        // The bottom of the controller stack is the float page controller. Its page wraps the
        // WebView that loads the float URL.
        FloatPageController controller = (FloatPageController) page.controllerManager.stack.get(0).controller;
        WebView web = ((FloatWebView) controller.page).webView;
        // Compared by prefix, since the loaded URL may carry more after loginInfo.url.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(FloatView.loginInfo.url));
        assertTrue(FloatView.loginInfo.url.startsWith(server.baseUrl() + "/h5/float"));

        // The button is kept before closing, so its detachment can be checked after the session's
        // reference is cleared.
        View button = floatView.button;
        BDGameSDK.closeFloatView(activity);
        assertNull(SdkSession.getInstance().floatView);
        assertNull(button.getParent());
    }

    /** A guest gets the upgrade reminder from the float window once the day has changed. */
    @Test
    public void floatViewRemindsGuest() throws Exception {
        assertEquals(0, initSdk());
        login(true);
        // An earlier stored current_date makes the SDK see a new day. The first showFloatView for
        // a guest then starts the upgrade screen.
        ConfigReader.getInstance(activity).put("current_date", "2000-01-01");
        BDGameSDK.showFloatView(activity);
        Intent reminder = nextStarted(BDContainerActivity.class);
        assertEquals(BDContainerActivity.VIEW_UPGRADE, reminder.getIntExtra(BDContainerActivity.EXTRA_VIEW_ID, 0));
        // A second call on the same day starts nothing, so the reminder appears once per day
        // change.
        BDGameSDK.showFloatView(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The float page goes to the helper app through CallbackActivity; its answer closes it. */
    @Test
    public void floatViewForHelperAppGoesThroughCallbackActivity() throws Exception {
        assertEquals(0, initSdk());
        // Activities resolve as on a device: CallbackActivity by the manifest, TempActivity by the helper app.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(HELPER_ACTIVITY);
        // The three arguments reach the helper intent as downOnOff, url and buildH5, with params
        // set to float_view.
        BDGameSDK.showFloatView(activity, 2, "game7", "key7");
        CallbackActivity callback = startNext(CallbackActivity.class);
        Intent forward = shadowOf(callback).getNextStartedActivityForResult().intent;
        assertEquals(HELPER_ACTIVITY, forward.getComponent());
        assertEquals("float_view", forward.getStringExtra("params"));
        assertEquals(2, forward.getIntExtra("downOnOff", 0));
        assertEquals("game7", forward.getStringExtra("url"));
        assertEquals("key7", forward.getStringExtra("buildH5"));
        // A RESULT_OK answer carrying resultCode 0 makes CallbackActivity finish.
        shadowOf(callback).receiveResult(forward, Activity.RESULT_OK, new Intent().putExtra("resultCode", 0));
        assertTrue(callback.isFinishing());
        // Back pressed in the helper app: no result intent, still the activity answers and closes.
        BDGameSDK.showFloatView(activity, 2, "game7", "key7");
        callback = startNext(CallbackActivity.class);
        forward = shadowOf(callback).getNextStartedActivityForResult().intent;
        // The null data intent is the back-press case: the activity must finish without any extras
        // to read.
        shadowOf(callback).receiveResult(forward, Activity.RESULT_CANCELED, null);
        assertTrue(callback.isFinishing());
    }

    /** The float H5 page on url in the test's activity, opened as FloatPageController opens it. */
    private FloatWebView floatPage(String url) {
        FloatWebView page = new FloatWebView(activity);
        // The page loads before it is set as content, the same order the controller uses, so its
        // clients are installed before the test takes them.
        page.load(url);
        activity.setContentView(page.container);
        return page;
    }

    /** The float page's bridge gives the token only to its own site; its calls act on the UI thread. */
    @Test
    public void floatPageBridgeServesItsOwnPage() throws Exception {
        assertEquals(0, initSdk());
        login(false);
        String token = BDGameSDK.getLoginAccessToken();
        assertNotNull(token);
        FloatWebView page = floatPage(server.baseUrl() + "/h5/float");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // The bridge decides by the URL last passed to onPageStarted. The float page's own host
        // gets the token, and any other host gets null.
        final FloatWebView.JsBridge bridge = page.new JsBridge();
        client.onPageStarted(page.webView, server.baseUrl() + "/h5/float?tab=2", null);
        assertEquals(token, bridge.getAccessToken());
        client.onPageStarted(page.webView, "https://www.example.com/", null);   // a link to another site
        assertNull(bridge.getAccessToken());

        // The bridge runs on its own thread; views change on the UI thread only.
        final Thread[] titled = new Thread[1];
        // Records which thread changed the title, to prove that a setTitle from another thread is
        // posted to the main thread.
        page.titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                titled[0] = Thread.currentThread();
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        // join makes sure the bridge call has returned before idling, so the posted title change
        // is already queued when the looper runs.
        Thread js = new Thread(() -> bridge.setTitle("Events"));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Events", page.titleView.getText().toString());
        // Had the JS thread changed the view itself, the listener would have run there. Seeing the
        // main thread shows the change was posted.
        assertSame(Looper.getMainLooper().getThread(), titled[0]);

        // The server's scheme list (init) names what a page may open outside the web view.
        app.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit().putString("support_scheme_data", "bdgame://").commit();
        // Drains activities started by earlier steps, so the reads below see only what startH5Game
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // market is not in the stored list, so nothing starts. A bdgame link starts an intent
        // whose data is exactly that URI.
        bridge.startH5Game("market://details?id=com.game");
        assertNull(shadowOf(app).getNextStartedActivity());
        bridge.startH5Game("bdgame://play?id=7");
        assertEquals("bdgame://play?id=7", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The float page times out only the page it loads now, and downloads a file of any name. */
    @Test
    public void floatPageTimesNewestPageAndDownloadsAnyFile() throws Exception {
        assertEquals(0, initSdk());
        FloatWebView page = floatPage(server.baseUrl() + "/h5/float");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, server.baseUrl() + "/h5/float", null);
        client.onPageFinished(page.webView, server.baseUrl() + "/h5/float");
        // The first page starts, finishes, and seven seconds pass before the second page starts.
        // Two more seconds later, loadFailed must still be false, so no timer from the first page
        // may fail the page now loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        client.onPageStarted(page.webView, server.baseUrl() + "/h5/notice", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(page.loadFailed);

        // The URL has no file extension and the content disposition is null. Even so, exactly one
        // download request must be enqueued.
        page.new DownloadStarter().onDownloadStart(server.baseUrl() + "/files/game?id=7", "ua", null,
                "application/octet-stream", 10);
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** The shake detector listens to the accelerometer until its screen stops it. */
    @Test
    public void shakeDetectorStopsListening() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added first, because the detector registers in its constructor and
        // hasListener is checked right after.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeDetector detector = new ShakeDetector(app, () -> { });
        assertTrue(shadowOf(sensors).hasListener(detector));
        detector.stop();
        assertFalse(shadowOf(sensors).hasListener(detector));
    }

    /** isInstallGameHelp answers 0 with the helper app installed, non-zero without it. */
    @Test
    public void isInstallGameHelpAnswersWhetherHelperAppIsInstalled() {
        final int[] code = new int[1];
        // The callback runs before isInstallGameHelp returns, since code is read straight after
        // each call.
        BDGameSDK.isInstallGameHelp(app, (resultCode, desc, extra) -> code[0] = resultCode);
        assertNotEquals(0, code[0]);
        // Installing a package under the helper's package name is all it takes for the check to
        // answer 0.
        PackageInfo helper = new PackageInfo();
        helper.packageName = HELPER_ACTIVITY.getPackageName();
        helper.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(helper);
        BDGameSDK.isInstallGameHelp(app, (resultCode, desc, extra) -> code[0] = resultCode);
        assertEquals(0, code[0]);
    }

    /** After login the notice page opens in the container and loads the URL of the login refresh. */
    @Test
    public void announcementOpensNoticePage() throws Exception {
        assertEquals(0, initSdk());
        FloatView.loginInfo = null;
        // Without login info, the notice call starts nothing.
        BDGameSDK.getAnnouncementInfo(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
        login(false);
        BDGameSDK.getAnnouncementInfo(activity);
        Intent notice = nextStarted(BDContainerActivity.class);
        assertEquals(ViewType.VT_AnnounceView.viewId, notice.getIntExtra("sdk_view_id", 0));
        // Started with the notice intent, the container's first controller is a float page
        // controller holding a WebPage. That page loads loginInfo.url.
        BDContainerActivity page = Robolectric.buildActivity(BDContainerActivity.class, notice).setup().get();
        assertTrue(((FloatPageController) page.controllerManager.stack.get(0).controller).page instanceof WebPage);
        WebView web = page.findViewById(R.id.float_web_view);
        assertEquals(FloatView.loginInfo.url, shadowOf(web).getLastLoadedUrl());
    }

    /** No ad SDK here; the place id is the stored one, else the default. */
    @Test
    public void mobAdPlaceIdAndSupport() throws Exception {
        assertEquals(0, initSdk());
        assertFalse(BDGameSDK.isSupportMobAd());
        // The place id lookup reads bdp_pref through SdkSession.appContext, so pointing it at the
        // activity makes the value stored next visible.
        SdkSession.appContext = activity;
        assertEquals("", BDGameSDK.getMobAdPlaceId(BDGameSDK.AdPlaceIdType.BANNER));
        activity.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit().putString("", "7001").commit();
        // The stored value comes back for REWARD, although the first lookup asked for BANNER.
        assertEquals("7001", BDGameSDK.getMobAdPlaceId(BDGameSDK.AdPlaceIdType.REWARD));
    }

    /**
     * The container's screens: back shows the screen below again, laid out for a turn it missed;
     * a result it asked for reaches it.
     */
    @Test
    public void containerShowsTheScreenBelowAgainAndHandsItsResult() {
        final List<Object> seen = new ArrayList<>();
        ActivityController<BDContainerActivity> container = Robolectric.buildActivity(BDContainerActivity.class,
                new Intent(app, BDContainerActivity.class)
                .putExtra(BDContainerActivity.EXTRA_VIEW_ID, BDContainerActivity.VIEW_BIND_PHONE)).setup();
        BDContainerActivity page = container.get();
        ControllerManager host = page.controllerManager;
        // The lower controller appends each callback it receives, in order, to seen.
        BaseController below = new BaseController(host) {
            @Override
            public View createView(Activity activity) {
                return new View(activity);
            }

            @Override
            public void onVisibilityChanged(boolean visible, Bundle extra) {
                seen.add(visible);
            }

            @Override
            public void onConfigChanged() {
                seen.add("turned");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                seen.add(data);
            }
        };
        // Pushing this controller first makes it visible, which records true. Pushing
        // BindPhoneController on top of it records nothing.
        host.pushController(below, null);
        host.pushController(new BindPhoneController(host), null);
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The turn happens while the lower controller is covered, so its onConfigChanged is owed
        // until it shows again.
        container.configurationChange(landscape);
        page.onBackPressed();
        host.hideTopController();
        // The exact list fixes the order: visible on push, then on back the missed turn before
        // visible again, then hidden by hideTopController. Covering and turning record nothing at
        // the time.
        assertEquals(Arrays.asList(true, "turned", true, false), seen);

        Intent pick = new Intent(Intent.ACTION_PICK);
        // pendingRequestCode matches request code 7, so the container routes this result to the
        // lower controller, and seen gains the same data intent.
        below.pendingRequestCode = 7;
        page.startActivityForResult(pick, 7);
        Intent data = new Intent().putExtra("picked", 1);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, data);
        assertEquals(Arrays.asList(true, "turned", true, false, data), seen);
    }
}
