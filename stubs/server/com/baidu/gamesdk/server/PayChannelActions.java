/* Stand-in for the game-service server (billing back end, not available; tests and the start
 * only): the actions of the pay channels area - the WeChat plug-in order (386) and the QQ wallet
 * order (387). Orders go to PayActions' store and stay unpaid; only a test's own call to
 * PayActions.markPaid marks one paid. */
package com.baidu.gamesdk.server;

import org.json.JSONObject;

public final class PayChannelActions {
    public static final int WEIXIN_PLUGIN = 386;
    public static final int QQ_WALLET = 387;

    /** Version of the WeChat pay plug-in this server hands out. */
    public static final int PLUGIN_VERSION = 3;
    /** 386101: the installed plug-in is older than PLUGIN_VERSION (the client offers the upgrade). */
    public static final int PLUGIN_UPGRADE = WEIXIN_PLUGIN * 1000 + 101;

    private PayChannelActions() {
    }

    public static void register(GameServer server) {
        server.register(WEIXIN_PLUGIN, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                if (call.user() == null) {
                    return PayActions.notLoggedIn(call);
                }
                long pluginVersion = PayActions.parseLong(call.body.optString("WeiXinPlugInVersion"));
                if (pluginVersion > 0 && pluginVersion < PLUGIN_VERSION) {
                    JSONObject reply = call.reply(PLUGIN_UPGRADE, "plug-in too old");
                    reply.put("UpgradeUrl", call.server.baseUrl() + "/download/wxpay-plugin-" + PLUGIN_VERSION + ".apk");
                    reply.put("UpgradeVersion", PLUGIN_VERSION);
                    return reply;
                }
                String serial = PayActions.newOrder(call);
                JSONObject reply = call.ok();
                reply.put("CashOrderSerial", serial);
                JSONObject parameter = new JSONObject();
                if (pluginVersion == 0) {
                    // Without the plug-in the order is paid on a web page.
                    parameter.put("url", call.server.baseUrl() + "/cashier/" + serial);
                    reply.put("isH5", true);
                } else {
                    parameter.put("CashOrderSerial", serial);
                    parameter.put("Amount", call.body.optString("BankAmount"));
                    reply.put("isH5", false);
                }
                reply.put("Parameter", parameter.toString());
                return reply;
            }
        });
        server.register(QQ_WALLET, PayActions.PAGE_PAY);
    }
}
