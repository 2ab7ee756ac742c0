/*
 * Processes an activity-list result for the checkout. It first stores the prior-channel switch as
 * off. It then walks the activities: id "1" turns the switch on, and id "2" marks matching pay
 * channels in the supplied list with action type 99 when its time window allows. Other ids are
 * ignored. The wrapped callback then gets 0 when an activity list was present, and
 * `Integer.MIN_VALUE` on a nonzero code, a null result or a null activity list.
 */
package com.baidu.platformsdk.pay.notice;

import android.text.TextUtils;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.config.ServerTime;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.checkout.notice.activity.ActivityInfo;
import com.baidu.platformsdk.pay.checkout.notice.activity.ActivityListResult;
import com.baidu.platformsdk.pay.checkout.notice.activity.ChannelIdParser;
import com.baidu.platformsdk.utils.DateUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PriorChannelCallback implements ICallback {

    public final ICallback callback;
    public final PriorChannelPrefs owner;
    public final CashierController cashier;
    /**
     * Raw list whose elements are cast to `PayChannel` and changed in place, so the caller's
     * channel objects carry the new action type.
     */
    public final List channels;

    public PriorChannelCallback(PriorChannelPrefs prefs, CashierController controller, List channelsList, ICallback callback) {
        this.owner = prefs;
        this.cashier = controller;
        this.channels = channelsList;
        this.callback = callback;      
    }

    @Override
    public final void onCallback(int code, String param,Object data) {
        ActivityListResult result = (ActivityListResult)data;
        // Cleared before the result is read, so the stored switch is off on failure and stays off
        // unless an activity "1" is found.
        PriorChannelPrefs.setPriorChannelOpen(this.cashier.getContext(), false);
        if (code == 0 && result != null) {
            if (result.activities != null) {
                Iterator<ActivityInfo> itr = result.activities.iterator();
                while (itr.hasNext()) {
                    ActivityInfo info = (ActivityInfo)itr.next();
                    List localList = null;
                    if (info.activityId.equals("1")) {                        
                        PriorChannelPrefs.setPriorChannelOpen(this.cashier.getContext(), true);
                    } else if (info.activityId.equals("2")) {
                        // `isOpen` defaults to true, so the window is checked only when the
                        // activity is flagged as expired.
                        localList = this.channels;
                        boolean isOpen = true;
                        if (info.expired) {
                            // A missing begin or end time is filled in from server time minus or
                            // plus a fixed offset. This writes into the activity object and leaves
                            // only the present bound to limit the window.
                            if (TextUtils.isEmpty(info.beginTime)) {
                                info.beginTime = DateUtils.format(DateUtils
                                        .fromMillis(ServerTime.getServerTime() - 1112096768L),
                                	"yyyy-MM-dd HH:mm:ss");
                            }
                            if (TextUtils.isEmpty(info.endTime)) {
                            	info.endTime = DateUtils.format(DateUtils
                                        .fromMillis(ServerTime.getServerTime() + 1112096768L),
                                    "yyyy-MM-dd HH:mm:ss");
                            }
                            Date starTime = DateUtils.parse(info.beginTime, "yyyy-MM-dd HH:mm:ss");
                            Date endTimeDate = DateUtils.parse(info.endTime, "yyyy-MM-dd HH:mm:ss");
                            // Filled-in bounds come from server time but the comparison uses the
                            // device clock; both bounds are exclusive, so a time exactly on a
                            // bound counts as closed.
                            Date now = new Date();
                            isOpen = now.after(starTime)
                                    && now.before(endTimeDate);
                        }
                        if (isOpen) {
                            String str = info.activityInfo;
                            // A null activity info is skipped, leaving the channels unmarked.
                            if (null != str && !JSONObject.NULL.equals(str)) {
                                ChannelIdParser parser = new ChannelIdParser(str);
                                if (null != parser.payChannelIds && !parser.payChannelIds.isEmpty()) {
                                    Iterator<String> itr2 = parser.payChannelIds.iterator();
                                    while (itr2.hasNext()) {
                                        String payId = (String)itr2.next();
                                        // Each listed id is checked against every channel, so
                                        // every channel whose id matches is marked, including
                                        // duplicates.
                                        Iterator<PayChannel> itr3 = localList.iterator();
                                        while (itr3.hasNext()) {
                                            PayChannel channel = (PayChannel)itr3.next();
                                            if (payId.equals(channel.channelId)) {
                                                channel.actionType = 99;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Success is reported whenever the activity list was present, even if nothing
                // matched or was marked.
                if (null != this.callback) {
                    CallbackHelper.wrap(this.callback).onCallback(0, null, null);
                }
                return;
            }
        }
        // Reached when the code is nonzero, the result is null, or its activity list is null.
        if (null != this.callback) {
            CallbackHelper.wrap(this.callback).onCallback(Integer.MIN_VALUE, null, null);
        }
    }
}
