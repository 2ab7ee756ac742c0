/*
 * Checks how the WeixinWallet flow orders, depending on which packages are installed in
 * Robolectric's package manager. It covers three stages: no WeChat, WeChat without the pay
 * plug-in, and a plug-in one version below PLUGIN_VERSION. The stages run in sequence within one
 * test. Each install stays in place for the later stages, and the server's WEIXIN_PLUGIN call
 * count keeps growing across them.
 */
package com.baidu.platformsdk.pay.channel.webview;

import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.channel;
import static com.baidu.platformsdk.pay.channel.PayChannelParserTest.config;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.baidu.gamesdk.demo.R;
import com.baidu.gamesdk.server.PayChannelActions;
import com.baidu.gamesdk.server.ServerCall;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelParserTest;
import com.baidu.platformsdk.pay.channel.PayChannelTestBase;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.manager.WxPayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeixinWallet by what WxPayManager.getInfo finds installed: no WeChat, WeChat without the pay plug-in, an old plug-in. */
@RunWith(RobolectricTestRunner.class)
public class WeixinWalletChannelTest extends PayChannelTestBase {

    /**
     * Registers a package with the given versionCode through the shadow package manager. The
     * applicationInfo is set as well, so the package reads as an installed application.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Starts a fixed 300-cent order on the channel. calls is the running total of WEIXIN_PLUGIN
     * calls expected so far in the test, and the last one is returned. A value of 0 returns null
     * without waiting on the server.
     */
    private ServerCall pay(PayChannel wechat, int calls) throws Exception {
        PassportInfo order = order(300, true);
        startChannel(wechat, order, null, new PayChannels());
        return calls == 0 ? null : waitCalls(PayChannelActions.WEIXIN_PLUGIN, calls).get(calls - 1);
    }

    /**
     * Returns null unless the latest dialog is a ConfirmDialog, so a waitFor on the text keeps
     * polling while another dialog is on top.
     */
    private String latestConfirmText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ConfirmDialog
                ? ((TextView) dialog.findViewById(R.id.bdp_widget_confirm_content)).getText().toString() : null;
    }

    @Test
    public void ordersByWhatIsInstalled() throws Exception {
        PayChannel wechat = PayChannelParserTest.parse(channel("WeixinWallet", "WeChat", config("WeixinWallet", "2"))).get(0);

        // No WeChat: a toast, no order.
        pay(wechat, 0);
        assertEquals(activity.getString(R.string.bdp_plugin_wx_not_support), ShadowToast.getTextOfLatestToast());
        // With WeChat absent, the flow stops at the toast and the server never receives a plug-in
        // order.
        assertEquals(0, server.calls(PayChannelActions.WEIXIN_PLUGIN).size());

        // WeChat without the plug-in: the server answers with a web pay page, shown in a WebPayDialog.
        install(WxPayManager.WECHAT_PACKAGE, 1400);
        ServerCall call = pay(wechat, 1);
        // The plug-in is not installed, so its version is sent as 0. The amount is the helper's
        // 300 cents.
        assertEquals("0", call.body.getString("WeiXinPlugInVersion"));
        assertEquals("1", call.body.getString("WeiXinVersion"));
        assertEquals("300", call.body.getString("BankAmount"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebPayDialog);

        // An older plug-in: the server asks for the upgrade, the update dialog is offered.
        install(WxPayManager.PLUGIN_PACKAGE, PayChannelActions.PLUGIN_VERSION - 1);
        call = pay(wechat, 2);
        // The body reports the installed plug-in's own versionCode.
        assertEquals(String.valueOf(PayChannelActions.PLUGIN_VERSION - 1), call.body.getString("WeiXinPlugInVersion"));
        assertEquals("2", call.body.getString("WeiXinVersion"));
        final String update = activity.getString(R.string.bdp_paycenter_weixin_app_need_update);
        // This waits until a confirm dialog shows the update text, not just any dialog.
        waitFor(() -> update.equals(latestConfirmText()));
    }
}
