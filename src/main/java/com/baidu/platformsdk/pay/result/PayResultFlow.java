/*
 * Works out the final outcome of a payment, shows it in a PayResultDialog and hands a result code
 * back to the host controller. startPolling first records a submitted result. The nested Poller, a
 * Handler, then queries the order status for the logged-in user with doubling delays until the
 * order settles or the timeout runs out. Every finished poll ends in showResult. A failure, cancel
 * or not-supported status passed to the constructor overrides what the server reported. On
 * success, showResult logs analytics, builds the message and sets the activity result.
 * showSubmitDialog skips polling and shows the submitted state directly.
 */
package com.baidu.platformsdk.pay.result;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.CallbackTask;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.base.PayChannelBase;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.order.OrderStatusRequest;
import com.baidu.platformsdk.pay.order.PaymentRecord;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.widget.LoadingDialog;

public final class PayResultFlow {
    /**
     * Read only in one channel's success analytics, where 1 and 0 select different events. The
     * shorter constructor leaves it at 0.
     */
    public int mode;
    public PayChannelBase channelConfig;
    public PayChannel channel;
    public String message;
    public PayStatus status;
    public long timeoutMillis;
    public PassportInfo passportInfo;
    public Poller poller;
    public LoadingDialog loadingDialog;
    public ControllerManager host;

    /**
     * The timeout is capped at 180 seconds and then converted to milliseconds, so 300 becomes
     * 180000 and 5 becomes 5000. The status given here is the caller's own view of the outcome and
     * is checked again in startPolling and showResult.
     */
    public PayResultFlow(PayChannelBase channelConfig, ControllerManager host, PayStatus status,
            PassportInfo passportInfo, PayChannel channel, int timeoutSeconds, String message, String orderNo) {
        this.host = host;
        this.status = status;
        this.passportInfo = passportInfo;
        // 超时上限为180秒
        timeoutMillis = 1000 * (timeoutSeconds > 180 ? 180 : timeoutSeconds);
        this.message = message;
        this.channel = channel;
        this.poller = new Poller(this, orderNo);
        this.loadingDialog = new LoadingDialog(host.activity);
        this.channelConfig = channelConfig;
    }

    public PayResultFlow(PayChannelBase channelConfig, ControllerManager host, PayStatus status,
            PassportInfo passportInfo, PayChannel channel, int timeoutSeconds, String message, String orderNo,
            int mode) {
        this.host = host;
        this.status = status;
        this.passportInfo = passportInfo;
        // 超时上限为180秒
        timeoutMillis = 1000 * (timeoutSeconds > 180 ? 180 : timeoutSeconds);
        this.message = message;
        this.channel = channel;
        this.poller = new Poller(this, orderNo);
        this.loadingDialog = new LoadingDialog(host.activity);
        this.channelConfig = channelConfig;
        this.mode = mode;
    }

    /**
     * A Handler tied to the looper of the thread that creates it. Every message it receives
     * triggers one order status query.
     */
    public static final class Poller extends Handler {
        public String orderNo;
        public long startTime;
        /**
         * The delay before the next query, doubled after each pending response and capped by the
         * time left.
         */
        public long interval = 2000;
        /**
         * Set by startPolling when the outcome is already known. It becomes the result if the
         * order is still pending when time runs out.
         */
        public PayStatus status;
        public PayResultFlow owner;

        public Poller(PayResultFlow owner, String orderNo) {
            this.owner = owner;
            this.orderNo = orderNo;
        }

        /**
         * Shows the loading dialog, resets the interval and start clock, and posts the first query
         * with no delay.
         */
        public final void start() {
            int resid = ResourceUtil.getResId(owner.host.activity, "bdp_dialog_loading_pay_result", "string");
            owner.loadingDialog.loadStatusShow(resid);
            interval = 2000;
            startTime = SystemClock.elapsedRealtime();
            PayResultFlow.Poller.this.sendEmptyMessage(0);
        }

        @Override
        public final void handleMessage(final Message message) {
            boolean requested = false;
            final CallbackTask task = CallbackTask.create(new ICallback() {

                @Override
                public void onCallback(int resultCode, String msg, Object result) {
                    PaymentRecord pay = (PaymentRecord) result;
                    onPollResponse(PayResultFlow.Poller.this, resultCode, pay);
                }
            });

            Activity activity = owner.host.activity;
            // Without a current user no request is sent, and the flow ends at once as submitted.
            if (AccountSession.Holder.INSTANCE.getCurrentUser() == null) {
                // 未登录，不发起查询
            } else {
                String accessToken = AccountSession.Holder.INSTANCE.getAccessToken();
                final OrderStatusRequest request = OrderStatusRequest.create(activity, accessToken, orderNo);
                RequestManager.getInstance().send(request, CallbackHelper.wrap(task));
                requested = true;
            }

            if (!requested) {
                // 未登录时直接显示已提交结果
                finish(PayStatus.submit, null, null);
            } else {
                owner.host.pendingRequests.add(task);
            }
        }

        /**
         * The jump URL travels as showResult's message argument and extra as its activity name.
         * The loading dialog is hidden only after the result dialog has been shown.
         */
        private void finish(PayStatus status, String jumpUrl, String extra) {
            showResult(owner, status, jumpUrl, extra);
            owner.loadingDialog.loadStatusHide();
        }

        /**
         * A record status of 0 keeps polling, 1 maps to success, and 2 or any other value maps to
         * failure. A non-zero code or a missing record ends as submitted.
         */
        public static void onPollResponse(PayResultFlow.Poller self, int statusCode, PaymentRecord pay) {
            if (statusCode == 0 && pay != null) {
                switch (pay.status) {
                case 0:
                    // With a 10000 ms budget and fast responses: at 0 ms the next query waits
                    // 2000; at 2000 it waits 4000; at 6000 the remaining 4000 caps the 8000
                    // interval; at about 10000 nothing remains and the flow finishes.
                    long elapsed = SystemClock.elapsedRealtime() - self.startTime;
                    long timeRemained = self.owner.timeoutMillis - elapsed;
                    Logger.log();
                    if (timeRemained <= 0) {
                        // A preset status wins at timeout and uses the flow's own message.
                        // Otherwise the order is reported as submitted, with the record's extra
                        // passed as the activity name.
                        if (self.status != null) {
                            self.finish(self.status, self.owner.message, null);
                        } else {
                            self.finish(PayStatus.submit, null, pay.extra);
                        }
                    }
                    else {
                        self.sendEmptyMessageDelayed(0, timeRemained > self.interval ? self.interval : timeRemained);
                        self.interval *= 2;
                    }
                    break;
                case 1:
                    self.finish(PayStatus.success, pay.jumpUrl, pay.extra);
                    break;
                case 2:
                default:
                    self.finish(PayStatus.fail, pay.jumpUrl, null);
                    break;
                }
            } else {
                self.finish(PayStatus.submit, null, null);
            }
        }
    }

    /**
     * Shows the final dialog and sets the host's result code: 0 for success, -3002 for fail,
     * cancel and not-supported, and -3003 for submit or any other status.
     */
    public static void showResult(final PayResultFlow self, PayStatus expectedStatus, String message,
            String activityName) {
        ControllerManager host = self.host;
        Context context = host.activity;
        PayStatus actualStatus = expectedStatus;

        // A failure, cancel or not-supported status from construction replaces both the polled
        // status and its message, so a polled success cannot override it.
        if (self.status == PayStatus.fail || self.status == PayStatus.cancel || self.status == PayStatus.notSupport) {

            actualStatus = self.status;
            message = self.message;
        }

        Spannable spannableMsg;
        int resultCode;

        switch (actualStatus) {
        case success:
            // Success events are logged only when a channel is set. The channel id adds at most
            // one channel event, and each non-null channel config field adds another.
            if (self.channel != null) {
                Analytics.getInstance(self.host.activity).onEvent("pay_success");
                if ("AliPay".equals(self.channel.channelId)) {
                    if (self.mode == 1) {
                        Analytics.getInstance(self.host.activity).onEvent("pay_alipayfast_success");
                    } else if (self.mode == 0) {
                        Analytics.getInstance(self.host.activity).onEvent("pay_alipayquick_success");
                    }
                } else if ("WeixinWallet".equals(self.channel.channelId)) {
                    Analytics.getInstance(self.host.activity).onEvent("pay_wechat_success");
                } else if ("BaiduBeanPay".equals(self.channel.channelId)) {
                    Analytics.getInstance(self.host.activity).onEvent("pay_baidu_coin_success");
                } else if ("VoucherPay".equals(self.channel.channelId)) {
                    Analytics.getInstance(self.host.activity).onEvent("pay_voucher_success");
                }

                if (self.channelConfig != null) {
                    if (self.channelConfig.payConfig != null) {
                        Analytics.getInstance(self.host.activity).onEvent("pay_voucher");
                    }
                    if (self.channelConfig.payRate != null) {
                        Analytics.getInstance(self.host.activity).onEvent("pay_baidu_coin");
                    }
                }
            }

            int msgResid;
            if (TextUtils.isEmpty(message)) {
                msgResid = ResourceUtil.getResId(self.host.activity, "bdp_passport_pay", "string");
                message = self.host.activity.getString(msgResid);
            }

            String userName = self.passportInfo.userName;
            // With a user name, the text is the formatted success tip, then ", ", then the
            // message. The first occurrence of the name is coloured; if formatting drops the name,
            // nothing is highlighted.
            if (!TextUtils.isEmpty(userName)) {
                context = self.host.activity;
                msgResid = ResourceUtil.getResId(context, "bdp_paycenter_pay_result_notify_success_tip", "string");
                String tipMessage = context.getString(msgResid, userName) + ", " + message;
                int index = tipMessage.indexOf(userName);

                spannableMsg = new SpannableString(tipMessage);
                if (index != -1) {
                    // 用户名高亮显示
                    spannableMsg.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                            ResourceUtil.getResId(context, "bdp_orange", "color"))), index, index + userName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {

                spannableMsg = new SpannableString(message);
            }

            resultCode = 0;
            break;
        case fail:
        case cancel:
        case notSupport:
            if (TextUtils.isEmpty(message)) {
                msgResid = ResourceUtil.getResId(self.host.activity, "bdp_passport_pay_fail", "string");
                message = self.host.activity.getString(msgResid);
            }

            spannableMsg = new SpannableString(message);
            resultCode = -3002;
            break;
        case submit:
        default:
            if (TextUtils.isEmpty(message)) {
                msgResid = ResourceUtil.getResId(self.host.activity, "bdp_passport_pay_submit", "string");
                message = self.host.activity.getString(msgResid);
            }
            spannableMsg = new SpannableString(message);
            resultCode = -3003;
            break;
        }

        // The dialog blocks back and cancel, so its back button calling host.finishAll is the only
        // exit.
        new PayResultDialog(context, actualStatus, spannableMsg, activityName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.host.finishAll();
            }
        }).show();

        // The plain message string is returned, not the highlighted text, together with the
        // "order" parcelable from the launching intent.
        self.host.setActivityResult(resultCode, message, host.activity.getIntent().getParcelableExtra("order"));
    }

    /**
     * Sets a submitted result (-3003) using the flow's message, or the default submit string when
     * it is empty. It uses a local copy, so the message field is left unchanged.
     */
    private void reportSubmitError() {
        String message = this.message;
        if (TextUtils.isEmpty(message)) {
        	int msgResid = ResourceUtil.getResId(host.activity, "bdp_passport_pay_submit", "string");
        	message = host.activity.getString(msgResid);
        }
        host.setActivityResult(-3003, message, host.activity.getIntent()
                .getParcelableExtra("order"));
    }

    /*
     * 获取支付结果
     */
    public final void startPolling() {
        // A zero timeout, or a status already known to be fail, cancel or not-supported, shortens
        // the budget to 3000 ms and presets the poller's fallback status. Both branches record a
        // submitted result before polling starts.
        if (timeoutMillis == 0 || status == PayStatus.fail || status == PayStatus.cancel
                || status == PayStatus.notSupport) {
            reportSubmitError();
            // 结果已确定时缩短查询时间，超时后显示该状态
            timeoutMillis = 3000;
            poller.status = this.status;
        } else {
            reportSubmitError();
        }

        // 请求支付结果
        poller.start();
    }

    /**
     * Shows the submitted state at once, without polling. Unlike reportSubmitError, it writes the
     * default string into the message field when that field is empty.
     */
    public final void showSubmitDialog() {
        if (TextUtils.isEmpty(message)) {
        	int msgResid = ResourceUtil.getResId(host.activity, "bdp_passport_pay_submit", "string");
        	message = host.activity.getString(msgResid);
        }

        Spannable spannableMsg = null;
        spannableMsg = new SpannableString(message);

        new PayResultDialog(host.activity, PayStatus.submit, spannableMsg, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finishAll();
            }
        }).show();

        host.setActivityResult(-3003, message, host.activity.getIntent().getParcelableExtra(
                "order"));
    }
}
