/*
 * Pays through WeChat once the amount is known, either fixed or chosen by the user on an amount
 * screen. startWxPay checks the WeChat support info, sends the order request with the plugin
 * versions, and branches on the response code. A successful order is paid either in a WebPayDialog
 * loaded from a URL inside the order parameter (isH5) or by PayActivity with the parameter. In
 * both cases toPayStatus turns the WeChat result code into a status for startPayTask. Two specific
 * error codes lead to an install or update dialog, or to a toast. The order from the last response
 * is kept in a field that the callbacks and the static helpers read.
 */
package com.baidu.platformsdk.pay.channel.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.base.NamedChannelPay;
import com.baidu.platformsdk.pay.channel.common.AmountCallback;
import com.baidu.platformsdk.pay.channel.common.AmountPayChannel;
import com.baidu.platformsdk.pay.model.NetworkErrors;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.PayActivity;
import com.baidu.platformsdk.wxpay.WxPayCallback;
import com.baidu.platformsdk.wxpay.WxPayInfo;
import com.baidu.platformsdk.wxpay.manager.WxPayManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinWalletChannel extends NamedChannelPay {
    /**
     * Replaced on each startPay call; it supplies the context, loading tip and the host whose
     * controller stack is popped.
     */
    public AmountPayChannel amountTask;
    /**
     * Assigned from every response, including failed ones, before the code is checked.
     */
    public WeixinWalletOrder order;

    public WeixinWalletChannel() {
        super("WeixinWallet");
    }

    @Override
    public void startPay() {
        Analytics.of(host.activity).track("pay_wechat");
        amountTask = new AmountPayChannel(host);

        Logger.trace();
        // A fixed amount goes straight to startWxPay; otherwise the amount screen is pushed and
        // startWxPay runs from onAmount.
        if (payParams.amountFixed) {
            applyAmount();
            startWxPay();
        } else {
            Logger.trace();
            amountTask.listener = new AmountCallback() {
                @Override
                public void onAmount(long amount) {
                    TagManager.addTagAndUpload(amountTask.getContext(), TagBase.create(56));
                    // Both amount fields take the chosen value before startWxPay reads payParams.
                    payParams.payAmount = amount;
                    payParams.amountCent = amount;
                    Logger.trace();
                    startWxPay();
                }
            };
            amountTask.setAmountOptions(channel.amountList, channel.minAmount, channel.maxAmount);
            amountTask.order = payParams;
            amountTask.subtitle = this.channelInfo.name;

            host.pushController(amountTask, null);
        }
    }

    private void startWxPay() {
        Context context = amountTask.getContext();
        // A support code of 0 shows a toast and returns before any loading or request.
        if (WxPayManager.getInfo(context).supportCode == 0) {
            int res = ResourceUtil.getResId(context, "bdp_plugin_wx_not_support", "string");
            Toast.makeText(context, context.getString(res), Toast.LENGTH_LONG).show();
            return;
        }
        amountTask.showLoadingTip();

        TextHelper.logPrices(WeixinWalletChannel.class, payParams);
        final WxPayInfo info = WxPayManager.getInfo(amountTask.getContext());
        // bridgeVersion, pluginVersion and supportCode are sent as strings.
        boolean result = PayDispatcher.startChannelPayment(amountTask.getContext(),
                channel, payRate, payOrder, payConfig, payParams,
                info.bridgeVersion + "", info.pluginVersion + "", info.supportCode + "", new ICallback() {
            @Override
            public void onCallback(int code, String message, Object o) {
                WeixinWalletOrder order = (WeixinWalletOrder) o;
                Logger.trace();
                amountTask.hideLoading();
                WeixinWalletChannel.this.order = order;

                if (code == 0) {
                    // isH5 set to true chooses the in-app web dialog; otherwise the parameter is
                    // handed to PayActivity.
                    if (WeixinWalletChannel.this.order.isH5) {
                        Activity activity = amountTask.host.activity;
                        startWebPayDialog(activity, new WxPayCallback() {
                            @Override
                            public void onResult(int resultCode, String resultMsg) {
                                startPayTask(toPayStatus(resultCode),
                                        resultMsg, WeixinWalletChannel.this.order == null ? "" : WeixinWalletChannel.this.order.serial);
                            }
                        });
                    } else {
                        Activity activity = amountTask.host.activity;
                        Logger.trace();
                        // A missing order or an empty parameter fails at once, with the order's
                        // serial or "".
                        if (WeixinWalletChannel.this.order == null || TextUtils.isEmpty(WeixinWalletChannel.this.order.parameter)) {
                            startPayTask(PayStatus.fail, null, order == null ? "" : order.serial);
                        } else {
                            PayActivity.pay(activity, WeixinWalletChannel.this.order.parameter, new WxPayCallback() {
                                @Override
                                public void onResult(int resultCode, String resultMsg) {
                                    startPayTask(toPayStatus(resultCode),
                                            resultMsg, WeixinWalletChannel.this.order == null ? "" : WeixinWalletChannel.this.order.serial);
                                }
                            });
                        }
                    }
                } else if (code == 386101) {
                    // Code 386101 opens the install or update dialog and tags a failed request.
                    showInstallDialog(WeixinWalletChannel.this, info);
                    TagManager.addTagAndUpload(amountTask.getContext(), PerformanceTag.create(214).withState(false));
                } else if (code == 386102) {
                    // Code 386102 shows the server's message.
                    ToastUtil.show(amountTask.getContext(), message);
                    // The amount screen exists only when the amount was not fixed, so only then is
                    // it popped.
                    if (!payParams.amountFixed) {
                        amountTask.host.popController();
                    }
                    TagManager.addTagAndUpload(amountTask.getContext(), PerformanceTag.create(214).withState(false));
                } else if (!NetworkErrors.isNetworkError(code)) {
                    // Other non-network failures are reported as fail, with the serial from this
                    // response or "".
                    startPayTask(PayStatus.fail,
                            message, order == null ? "" : order.serial);
                } else {
                    // Network errors show a toast and tag a failure without reporting a pay
                    // result.
                    TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tip_payment_network_error");
                    TagManager.addTagAndUpload(amountTask.getContext(), PerformanceTag.create(214).withState(false));
                }
            }
        });
        if (!result) {
            amountTask.hideLoading();
            TextHelper.showToastRes(amountTask.getContext(), "bdp_paycenter_tips_request_fali");
        } else {
            // Tag 213 is recorded only when the request was started; failures after that record
            // tag 214.
            TagManager.addTagAndUpload(amountTask.getContext(), PerformanceTag.create(213).withState(true));
        }
    }

    /**
     * Expects the order parameter to be JSON with a "url" field, for example {"url":"..."}, and
     * shows a WebPayDialog for that URL. Malformed JSON or a missing "url" key throws
     * JSONException and is reported as fail. The callback receives the dialog's WeChat result
     * code.
     */
    void startWebPayDialog(final Activity activity, final WxPayCallback callback) {
        Logger.trace();
        if (this.order == null || TextUtils.isEmpty(this.order.parameter)) {
            startPayTask(PayStatus.fail, null, order == null ? "" : order.serial);
        } else {
            String url = "";
            try {
                JSONObject jsonObject = new JSONObject(order.parameter);
                url = jsonObject.getString("url");
                WebPayDialog webPayDialog = new WebPayDialog(activity, url, callback);
                webPayDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
                startPayTask(PayStatus.fail, null, order == null ? "" : order.serial);
            }

        }
    }

    /**
     * Maps WeChat result codes to pay statuses: 0 gives success, 2 gives fail, 3 gives cancel, and
     * anything else, such as 1 or -1, gives submit.
     */
    public static PayStatus toPayStatus(int resultCode) {
        switch (resultCode) {
            case 0:
                return PayStatus.success;
            case 2:
                return PayStatus.fail;
            case 3:
                return PayStatus.cancel;
        }
        return PayStatus.submit;
    }

    /**
     * Offers the user another way to pay or WeChat install/update. The "pay by others" button
     * dismisses the dialog and pops the amount screen only when it was pushed. The install button
     * requires both permission checks to pass; if either fails it returns with the dialog still
     * open. Otherwise it dismisses and calls startInstall.
     */
    public static void showInstallDialog(final WeixinWalletChannel walletChannel, final WxPayInfo info) {
        Context context = walletChannel.amountTask.getContext();
        String content = null;
        String button = null;
        // A positive pluginVersion selects the update texts; 0 or negative selects the install texts.
        if (info.pluginVersion > 0) {
            // 提示升级
            content = ResourceUtils.getString(context, "bdp_paycenter_weixin_app_need_update");
            button = ResourceUtils.getString(context, "bdp_paycenter_weixin_app_update");
        } else {
            // 提示安装
            content = ResourceUtils.getString(context, "bdp_paycenter_weixin_app_not_installed");
            button = ResourceUtils.getString(context, "bdp_paycenter_weixin_app_install");
        }
        // The dialog is owned by the host activity; the context above only supplies the strings.
        final ConfirmDialog dialog = new ConfirmDialog(walletChannel.amountTask.host.activity);
        Analytics.of(walletChannel.host.activity).track("pay_wechat_install");
        dialog.setButtonA(ResourceUtils.getString(context, "bdp_paycenter_weixin_pay_by_others"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!walletChannel.payParams.amountFixed) {
                            walletChannel.amountTask.host.popController();
                        }
                        Analytics.of(walletChannel.host.activity).track("pay_wechat_install_cancel");
                    }
                }, ConfirmDialog.ButtonType.notSuggestion)
                .setButtonB(button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionUtils.checkApkInstallPermission(walletChannel.host.activity)) {
                            return;
                        }
                        if (!PermissionUtils.checkWritePermission(walletChannel.host.activity)) {
                            return;
                        }
                        dialog.dismiss();
                        startInstall(walletChannel);
                        Analytics.of(walletChannel.host.activity).track("pay_wechat_install_begin");
                    }
                })
                .setContent(content);
        dialog.show();
    }

    /**
     * Needs an order with a non-empty upgradeUrl; otherwise it reports fail with the order's
     * serial or "". When the URL is present it shows loading and asks WxPayManager to upgrade
     * using the order's upgradeVersion and upgradeUrl.
     */
    public static void startInstall(final WeixinWalletChannel walletChannel) {
        Logger.trace();
        if (walletChannel.order == null || TextUtils.isEmpty(walletChannel.order.upgradeUrl)) {
            walletChannel.startPayTask(PayStatus.fail, null, walletChannel.order == null ? "" : walletChannel.order.serial);
        } else {
            walletChannel.amountTask.showLoading(null);
            WxPayManager.upgrade(walletChannel.amountTask.getContext(),
                    walletChannel.order.upgradeVersion, walletChannel.order.upgradeUrl, new WxPayCallback() {
                        @Override
                        public void onResult(int resultCode, String resultMsg) {
                            // Loading ends whatever the upgrade result code; no pay result is
                            // reported.
                            walletChannel.amountTask.hideLoading();
                        }
                    });
        }
    }
}
