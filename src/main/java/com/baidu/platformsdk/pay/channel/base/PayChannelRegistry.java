/*
 * Maps channel names to factories for concrete PayChannelBase subclasses, and holds the one flow
 * that is currently active. The static map is filled once when the class loads. Each factory
 * builds a new flow instance on every createFlow call. setFlow drops the previous flow through
 * destroyFlow before storing the new one, so only one flow is referenced at a time. checkPayParams
 * is a static guard that rejects a payment when its passport info, channel order or host is
 * missing.
 */
package com.baidu.platformsdk.pay.channel.base;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.ali.AliPayChannel;
import com.baidu.platformsdk.pay.channel.bean.Bean91Channel;
import com.baidu.platformsdk.pay.channel.bean.KubiPayChannel;
import com.baidu.platformsdk.pay.channel.game.GameCardPayFlow;
import com.baidu.platformsdk.pay.channel.mo9.Mo9CreditPayChannel;
import com.baidu.platformsdk.pay.channel.qqwallet.QQWalletPayChannel;
import com.baidu.platformsdk.pay.channel.gamecard.BankCardPayChannel;
import com.baidu.platformsdk.pay.channel.tencentwap.TencentWapChannel;
import com.baidu.platformsdk.pay.channel.webview.WeixinWalletChannel;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.utils.Logger;

import java.util.HashMap;

/**
 * 支付通道管理器，持有某个支付逻辑PayChannelBase，负责创建并销毁其实例。
 *
 */
public final class PayChannelRegistry {

    /**
     * Keys are exact channel names. A lookup with any other spelling gets no factory.
     */
    public static HashMap<String, ChannelFactory> channels;
    /**
     * The active flow. setFlow replaces it and destroyFlow clears it.
     */
    public PayChannelBase payFlow;
    public CashierController flowCallback;

    static {
        // Each key is registered once. A later put with the same key would replace the earlier
        // factory.
        channels = new HashMap<String, ChannelFactory>();
        channels.put("AliPay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new AliPayChannel();
            }
        });
        channels.put("Mo9Pay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new Mo9CreditPayChannel();
            }
        });
        channels.put("TencentPay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new TencentWapChannel();
            }
        });
        channels.put("RechargeCardPay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new BankCardPayChannel();
            }
        });
        channels.put("Bean91Pay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new Bean91Channel();
            }
        });
        channels.put("KubiPay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new KubiPayChannel();
            }
        });
        channels.put("GameCardPay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new GameCardPayFlow();
            }
        });
        channels.put("QQWalletPay", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new QQWalletPayChannel();
            }
        });
        channels.put("WeixinWallet", new ChannelFactory() {
            @Override
            public PayChannelBase createFlow() {
                return new WeixinWalletChannel();
            }
        });
    }

    /**
     * Returns false if any of the three arguments is null. The tip toast is shown only when host
     * is non-null, since it needs host.activity.
     */
    public static boolean checkPayParams(PassportInfo passportInfo, PayChannel channelOrder, ControllerManager host) {
        if (passportInfo == null || channelOrder == null || host == null) {
            if (host != null) {
                TextHelper.showToastRes(host.activity, "bdp_paycenter_tips_un_order");
            }
            return false;
        }
        return true;
    }

    /**
     * Only drops the reference, after a debug log. No method is called on the old flow, so
     * anything it started keeps running.
     */
    public final void destroyFlow() {
        if (payFlow != null) {
            new StringBuilder("destory mPayFlow ").append(payFlow);
            Logger.debug();
            payFlow = null;
        }
    }

    /**
     * Clearing first means the old flow is released even when the same instance is passed in
     * again.
     */
    public final void setFlow(PayChannelBase payFlow) {
        destroyFlow();
        this.payFlow = payFlow;
    }

    /**
     * The base factory returns null. Every registered entry overrides createFlow.
     */
    public static class ChannelFactory {
        public PayChannelBase createFlow() {
            return null;
        }
    }
}
