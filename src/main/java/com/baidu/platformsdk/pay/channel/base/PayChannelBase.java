/*
 * Holds the state of one payment attempt: host, order parameters, channel list, bound channel and
 * amount. Subclasses fill in isReady and startPay. Callers enter through startIfReady, which shows
 * a toast and stops when isReady is false, and otherwise calls startPay. A subclass ends its flow
 * through a startPayTask overload, which builds a PayResultFlow, starts its polling and uploads a
 * result tag through reportResult. channelInfo must be set before isReady or findChannel runs. The
 * first and third startPayTask overloads also need channel to be bound first.
 */
package com.baidu.platformsdk.pay.channel.base;

import android.widget.Toast;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.ApiVersion;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.result.PayResultFlow;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

/**
 * 支付逻辑Flow基类，用于接入支付通道。<br>
 * A base class for pay channel.
 *
 */
public abstract class PayChannelBase {
    public PayResultFlow payTask;
    /**
     * Supplies the activity used for toasts, strings, the intent and result tags.
     */
    public ControllerManager host;
    public ApiVersion payRate;
    public PayChannels payOrder;
    /**
     * Bound by subclasses, for example NamedChannelPay.isReady or GameCardPayFlow when a card is
     * submitted. The queryTime and channelTag of this config feed the polling flow and the report.
     */
    public ChannelConfig<?> channel;
    public PayActions payConfig;
    public PayChannelRegistry flowManager;
    public PassportInfo payParams;
    public boolean loading;
    public PayChannel channelInfo;
    /**
     * Only setAmount writes this field, and only applyAmount copies it into payParams.payAmount.
     */
    public long amountCent;

    /**
     * Returns the first config whose channelName exactly matches the argument, so later duplicates
     * are never returned. It returns null when the list is empty or nothing matches. channelName
     * must not be null, because equals is called on it.
     */
    public final ChannelConfig<?> findChannel(String channelName) {
        List<ChannelConfig<?>> channels = channelInfo.channels;
        if (channels.size() == 0) {
            return null;
        }
        for (int i = 0; i < channels.size(); i ++) {
            if (channelName.equals(channels.get(i).channelName)) {
                return channels.get(i);
            }
        }
        return null;
    }

    public abstract void startPay();

    public final void setAmount(long amountCent) {
        this.amountCent = amountCent;
    }

    /**
     * Must run before isReady for list-based subclasses, because ChannelListPay.isReady and
     * findChannel read channelInfo.channels.
     */
    public final void setChannelInfo(PayChannel channel) {
        this.channelInfo = channel;
    }

    /**
     * Polls with the bound channel's queryTime, so channel must already be set. The report uses
     * channel.channelTag; the channelTag argument only reaches the polling flow.
     */
    public final void startPayTask(PayStatus status, String resultMsg, String channelTag) {
        // The flow is kept in payTask so it stays reachable after polling starts. A null channel
        // here throws before any polling or report happens.
        payTask = new PayResultFlow(this, host, status, payParams, channelInfo,
                channel.queryTime, resultMsg, channelTag);
        payTask.startPolling();
        reportResult(status, resultMsg, channel.channelTag);
    }

    /**
     * Works without a bound channel: it passes no channel info, uses 30 in the queryTime slot, and
     * reports pretradeString as the tag.
     */
    public final void startPayTask(PayStatus status, String resultMsg, String channelTag, String pretradeString) {
        // The flow gets null instead of channelInfo.
        payTask = new PayResultFlow(this, host, status, payParams, null,
                30, resultMsg, channelTag);
        payTask.startPolling();
        reportResult(status, resultMsg, pretradeString);
    }

    /**
     * Same as the first overload, but the caller supplies the result flow's mode.
     */
    public final void startPayTask(PayStatus status, String resultMsg, String channelTag, int mode) {
        payTask = new PayResultFlow(this, host, status, payParams, channelInfo,
                channel.queryTime, resultMsg, channelTag, mode);
        payTask.startPolling();
        reportResult(status, resultMsg, channel.channelTag);
    }

    public final void reportResult(PayStatus status, String resultMsg, String channelTag) {
        // The tag id depends only on payParams.amountFixed. The status, message and tag argument
        // are attached to it before upload.
        TagManager.addTagAndUpload(host.activity, TagBase.create(
                payParams.amountFixed ?
                        57 : 58)
                .setStatus(status, resultMsg, channelTag));
    }

    /**
     * 支付通道源逻辑接入点，已包含判断是否可用的逻辑。<br>
     */
    public final void startIfReady() {
        // When the channel is not ready, startPay is never reached and the user only sees the
        // check-fail toast.
        if (!isReady()) {
            Toast.makeText(host.activity,
                    ResourceUtil.getIdentifier(host.activity, "bdp_paycenter_channel_check_fail", "string"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        startPay();
    }

    /** 判断当前通道是否可用 */
    public abstract boolean isReady();

    public final void applyAmount() {
        // Call this after setAmount, because it copies whatever amountCent holds at that moment, 0
        // by default.
        payParams.payAmount = amountCent;
    }

    /**
     *  以 -3003 结束支付，并返回提交提示和订单信息
     */
    public final void notifyOrderError() {
        // Expects the activity to have been started with an "order" parcelable extra, which is
        // handed back together with the result.
        PayOrderInfo order = (PayOrderInfo) host.activity.getIntent().getParcelableExtra("order");
        String msg = host.activity.getString(ResourceUtil.getIdentifier(host.activity, "bdp_passport_pay_submit", "string"));
        host.setActivityResult(- 3003, msg, order);
    }
}
