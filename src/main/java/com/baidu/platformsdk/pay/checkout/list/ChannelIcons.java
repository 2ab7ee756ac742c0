/*
 * Maps payment channel ids to drawable resource names for the checkout list, and maps a channel's
 * actionType to the drawable id of its corner mark; the list adapter calls both when it binds each
 * row.
 */
package com.baidu.platformsdk.pay.checkout.list;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public final class ChannelIcons {
    
    /* 支付渠道图标 */
    public static Map<String, String> channelIcons = new HashMap<String, String>();
    
    static {
        channelIcons.put("AliPay", "bdp_paycenter_img_zhifubao");
        channelIcons.put("RechargeCardPay", "bdp_paycenter_img_chongzhika");
        channelIcons.put("QuickPay", "bdp_paycenter_img_credit");
        channelIcons.put("Mo9Pay", "bdp_paycenter_img_mo9");
        channelIcons.put("TencentPay", "bdp_paycenter_img_caifutong");
        channelIcons.put("GameCardPay", "bdp_paycenter_img_youxika");
        channelIcons.put("KubiPay", "bdp_paycenter_img_kubi");
        channelIcons.put("Bean91Pay", "bdp_paycenter_img_91bi");
        channelIcons.put("FreeBaiduBean", "bdp_paycenter_img_freebaidubean");
        channelIcons.put("QQWalletPay", "bdp_paycenter_img_qwallet");
        channelIcons.put("WeixinWallet", "bdp_paycenter_img_weixin");
        // 易宝支付用的现金卡支付的图标
        channelIcons.put("YiBaoCashCardPay", "bdp_paycenter_img_cashcard");
    }
    
    /**
     * Returns null for an id without an entry, and the adapter passes that result on as the
     * resource name.
     */
    public static String getChannelIcon(String channel) {
        return channelIcons.get(channel);
    }

    /**
     * Returns 0 for any actionType other than 1, 2, 3, 4 or 99, and the adapter reads 0 as no mark
     * and hides the mark view; 4 and 99 share one drawable.
     */
    public static int getMarkIconRes(Context context, PayChannel paychannel) {
        String drawableResName;

        switch (paychannel.actionType) {
            case 1: {
                drawableResName = "bdp_bg_pay_icon_mark_discount";
                break;
            }
            case 2: {
                drawableResName = "bdp_bg_pay_icon_mark_rebate";
                break;
            }
            case 3: {
                drawableResName = "bdp_bg_pay_icon_mark_recommend";
                break;
            }
            case 4:
            case 99: {
                drawableResName = "bdp_bg_pay_icon_mark_minus";
                break;
            }
            default:
                return 0;
        }

        return ResourceUtil.getIdentifier(context, drawableResName, "drawable");
    }
}
