/*
 * Gets the pay channel list from PayChannelManager and prunes it by the current account type and
 * by screen info. It then takes out the channel saved under "lpcg" as priorChannel and the first
 * BaiduBeanPay channel as selectedChannel, and returns the rest as channels through a wrapped
 * callback. A null list is reported as Integer.MIN_VALUE with null data. All channel checks go
 * through matchesChannel, a case-insensitive ID comparison, and isAvailable separately limits
 * Mo9Pay by amount.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.utils.ScreenUtils;

import java.util.List;

/**
 * 支付渠道查询及过略
 */
public final class PayChannelFilter {

    /**
     * 支付渠道列表异步查询
     *
     * @param callback  异步通知callback
     */
    public static void queryFilteredChannels(final Context context, final ICallback<ChannelFilterResult> callback) {
        // The list handed to this callback is edited in place, and that same list object becomes
        // result.channels.
        new PayChannelManager().queryChannels(context, new ICallback() {
            @Override
            public final void onCallback(int code, String msg, Object data) {
                List<PayChannel> list = (List<PayChannel>) data;
                if (list != null) {
                    /**
                     * 过滤渠道
                     */
                    ChannelFilterResult result = new ChannelFilterResult();

                    // Accounts of type 2 lose KubiPay.
                    UserInfo userInfo = AccountSession.Holder.INSTANCE.getCurrentUser();
                    if (userInfo != null) {
                        if (userInfo.accountInfo.type == 2) {
                            // The loop walks backwards so that remove(i) shifts only entries
                            // already visited and none is skipped.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (matchesChannel("KubiPay", list.get(i))) {
                                    list.remove(i);
                                }
                            }
                        }
                    }

                    // The current user is fetched again here, and accounts of type 1 lose
                    // Bean91Pay.
                    userInfo = AccountSession.Holder.INSTANCE.getCurrentUser();
                    if (userInfo != null) {
                        if (userInfo.accountInfo.type == 1) {
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (matchesChannel("Bean91Pay", list.get(i))) {
                                    list.remove(i);
                                }
                            }
                        }
                    }

                    // When ScreenUtils.getScreenInfo returns null or empty, both QuickPay and
                    // YiBaoCashCardPay are dropped.
                    if (TextUtils.isEmpty(ScreenUtils.getScreenInfo(context))) {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (matchesChannel("QuickPay", list.get(i))
                                    || matchesChannel("YiBaoCashCardPay", list.get(i))) {
                                list.remove(i);
                            }
                        }
                    }

                    /**
                     * 选取 lpcg 中保存的支付渠道
                     */
                    int i = 0;
                    while (true) {
                        if (i < list.size()) {
                            PayChannel channel = list.get(i);
                            // The preference is read again on every pass; when lpcg is empty no
                            // channel matches and priorChannel stays null.
                            SharedPreferences pref = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE);
                            String lpcg = pref.getString("lpcg", "");

                            if (!TextUtils.isEmpty(lpcg)) {
                                // The ID is compared case-insensitively. Only the first match is
                                // taken, so any duplicates stay in channels.
                                if (lpcg.equalsIgnoreCase(channel.channelId)) {
                                    result.priorChannel = list.get(i);
                                    list.remove(i);
                                    // Breaking out right after remove(i) means the shifted index
                                    // is never read.
                                    break;
                                }
                            }

                            i++;
                        } else {
                            break;
                        }
                    }

                    /**
                     * 选取百度豆支付渠道
                     */
                    i = 0;
                    while (true) {
                        if (i < list.size()) {
                            // Because the preferred channel is taken first, an lpcg of
                            // BaiduBeanPay leaves selectedChannel null.
                            if (matchesChannel("BaiduBeanPay", list.get(i))) {
                                result.selectedChannel = list.get(i);
                                list.remove(i);
                                break;
                            }

                            ++i;
                        } else {
                            break;
                        }
                    }

                    // Whatever was not removed or picked above stays here in server order.
                    result.channels = list;
                    CallbackHelper.wrap(callback).onCallback(0, null, result);
                } else {
                    // Integer.MIN_VALUE is the failure code, and the result object is never built
                    // in this case.
                    CallbackHelper.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                }
            }
        });
    }

    /**
     * Mo9Pay 渠道仅在存在 maxAmount 不小于 amountCent 的配置时可用
     * @return bool, 表明是否可用
     */
    public static boolean isAvailable(PayChannel channel, long amountCent) {
        boolean available = true;

        List<ChannelConfig<String>> configs = channel.channels;
        // Channels other than Mo9Pay are always available. For Mo9Pay, maxAmount values of 5 and
        // 10 with an amountCent of 8 make it available, while an empty config list does not.
        if (matchesChannel("Mo9Pay", channel)) {
            available = false;

            // A Mo9Pay channel becomes available once any single config's maxAmount reaches
            // amountCent; minAmount is not checked.
            for (int i = 0; i < configs.size(); i++) {
                if (configs.get(i).maxAmount >= amountCent) {
                    available = true;
                    break;
                }
            }
        }

        return available;
    }

    /**
     * channelName is dereferenced directly, so callers pass a non-null literal; the ID side may be
     * null.
     */
    public static boolean matchesChannel(String channelName, PayChannel channel) {
        String channelId = channel.channelId;
        // A channel with a null or empty ID never matches.
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }

        // Case is ignored, so an ID of "kubipay" matches the name "KubiPay".
        if (channelName.equalsIgnoreCase(channelId)) {
            return true;
        } else {
            return false;
        }
    }
}
