/*
 * Static entry points that build pay, balance and account requests and send them through
 * RequestManager.getInstance(), with the caller's callback wrapped by CallbackHelper. The sending
 * methods first read the current user from AccountSession and return false, sending nothing, when
 * there is none; some also return false for guest users. queryAnnouncements instead starts a chain
 * that reads a config field before the announcements are fetched. obtainConfig derives a
 * PayChannel from the current user.
 */
package com.baidu.platformsdk.dispatch;

import android.content.Context;

import com.baidu.platformsdk.CallbackHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AnnouncementIntervalCallback;
import com.baidu.platformsdk.account.ConfigCache;
import com.baidu.platformsdk.account.IntervalParseCallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.channel.webview.WeixinPlugInRequest;
import com.baidu.platformsdk.pay.channel.webview.WeixinWalletOrder;
import com.baidu.platformsdk.pay.model.ApiVersion;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannel;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.pay.order.BalanceRequest;
import com.baidu.platformsdk.pay.order.BalanceResult;
import com.baidu.platformsdk.pay.order.CashOrderRequest;
import com.baidu.platformsdk.pay.order.CashOrderResult;
import com.baidu.platformsdk.pay.order.NoticeItem;
import com.baidu.platformsdk.pay.order.NoticeRequest;
import com.baidu.platformsdk.pay.order.NoticeResponse;
import com.baidu.platformsdk.pay.order.PayBaseRequest;
import com.baidu.platformsdk.pay.order.PaymentRequest;

import java.util.List;

/**
 * Static entry points for pay and account requests. Each one first needs a logged-in user from
 * AccountSession.Holder.INSTANCE.getCurrentUser(). Without one, nothing is sent and the callback is never called. A true
 * result only means the request was handed to RequestManager, not that it succeeded.
 */
public final class PayDispatcher {
    /**
     * Returns null when no user is logged in; otherwise the channel is built from the current user
     * by PayChannel.fromOrder.
     */
    public static PayChannel obtainConfig() {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return null;
        }

        return PayChannel.fromOrder(currentUser);
    }

    /**
     * Unlike the other methods, this one checks no current user and returns nothing; any result
     * reaches the caller through the callback chain built below.
     */
    public static void queryAnnouncements(
            final Context context,
            final ICallback<List<NoticeItem>> callback) {
        // One ConfigCache instance is passed to both callbacks and, through the inner-class
        // creation, also owns the field task.
        ConfigCache configCache = new ConfigCache();
        final Context appContext = context.getApplicationContext();
        // Each link is handed the next one: the field task gets IntervalParseCallback, which is
        // given AnnouncementIntervalCallback, which is given this wrapped caller callback.
        final CallbackHelper wrappedCallback = CallbackHelper.wrap(callback);
        AnnouncementIntervalCallback announcementCallback = new AnnouncementIntervalCallback(configCache, appContext, wrappedCallback);
        // Loads the announcement interval setting before the announcements are fetched
        ConfigCache.ConfigFieldTask configFieldTask = configCache.new ConfigFieldTask(appContext,
                                                                                      "AnnounceTimeInterval",
                                                                                      new IntervalParseCallback(configCache,
                                                                                                             announcementCallback));
        new LoginTask(appContext, configFieldTask).start();
    }

    /**
     * Sends a PaymentRequest built with the code 357; guests are allowed, because only a missing
     * user returns false.
     */
    public static boolean startPayment(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo passportInfo,
            final ICallback<CashOrderResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        // On this early return the callback is never invoked, so the caller must handle the false
        // result itself.
        if (null == currentUser) {
            return false;
        }

        // The next three assignments attach the caller's actions, channels and API version to the
        // request; they have to happen before send hands the request over.
        final PayBaseRequest request = PaymentRequest.create(context, config, passportInfo, 357);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        // Sent through the shared RequestManager rather than a per-task one, so this method keeps
        // no handle to the request.
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }


    /**
     * Builds the request from the extra tempChannel, orderInfo and signInfo strings with a
     * different factory than the other payment methods; guests are allowed.
     */
    public static boolean startChannelPayment(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo passportInfo,
            final String tempChannel,
            final String orderInfo,
            final String signInfo,
            final ICallback<WeixinWalletOrder> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        final PayBaseRequest request = WeixinPlugInRequest.create(context, config,
                                                                  passportInfo,
                                                                  tempChannel,
                                                                  orderInfo,
                                                                  signInfo);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }


    /**
     * Queries a balance for passportInfo.uid using the current access token; passportInfo must be
     * non-null, since its fields are read directly.
     */
    public static boolean startOrderQuery(
            final Context context,
            final PassportInfo passportInfo,
            final ICallback<BalanceResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        final BalanceRequest request = BalanceRequest.create(context, AccountSession.Holder.INSTANCE.getAccessToken(), passportInfo.uid);
        request.amountCent = passportInfo.amountCent;
        // The result arrives untyped and is cast here: null passes through as null, while a
        // non-null result that is not a BalanceResult throws ClassCastException inside this
        // callback.
        RequestManager.getInstance().send(request, new ICallback<Object>() {
            @Override
            public final void onCallback(int resultCode, String resultDesc, Object resultData) {
                // The caller's callback is wrapped anew each time a result arrives, not once up
                // front.
                CallbackHelper.wrap(callback).onCallback(resultCode, resultDesc, (BalanceResult) resultData);
            }
        });

        return true;
    }

    /**
     * Requests account notices with the current access token; returns false and sends nothing when
     * no user is logged in or the user is a guest.
     */
    public static boolean queryAccountInfo(
            final Context context,
            final ICallback<NoticeResponse> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        // Guest users are rejected even though a user is present.
        if (currentUser.guest) {
            return false;
        }

        final NoticeRequest request = NoticeRequest.create(context, AccountSession.Holder.INSTANCE.getAccessToken());
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Same flow as startPayment but with the code 358; guests are allowed.
     */
    public static boolean startSecondaryPayment(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo passportInfo,
            final ICallback<CashOrderResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        final PayBaseRequest request = PaymentRequest.create(context, config, passportInfo, 358);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Same flow with the code 359; guests are allowed.
     */
    public static boolean startPaymentByType(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo passportInfo,
            final ICallback<CashOrderResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        final PayBaseRequest request = PaymentRequest.create(context, config, passportInfo, 359);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Builds a CashOrderRequest, which takes no code argument, and rejects guests as well as a
     * missing user. Example: a guest calling startPayment gets true and a request is sent, while
     * the same guest here gets false and no callback.
     */
    public static boolean startRechargePayment(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo passportInfo,
            final ICallback<CashOrderResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        if (currentUser.guest) {
            return false;
        }

        final PayBaseRequest request = CashOrderRequest.create(context, config, passportInfo);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Uses the code 360 and, unlike startPayment, rejects guest users.
     */
    public static boolean startSubscriptionPayment(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo info,
            final ICallback<CashOrderResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        if (currentUser.guest) {
            return false;
        }

        final PayBaseRequest request = PaymentRequest.create(context, config, info, 360);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }

    /**
     * Uses the code 387 and, like startSubscriptionPayment, rejects guest users.
     */
    public static boolean startQqWalletPayment(
            final Context context,
            final ChannelConfig<?> config,
            final ApiVersion apiVersion,
            final PayChannels channels,
            final PayActions actions,
            final PassportInfo info,
            final ICallback<CashOrderResult> callback) {
        UserInfo currentUser = AccountSession.Holder.INSTANCE.getCurrentUser();

        if (null == currentUser) {
            return false;
        }

        if (currentUser.guest) {
            return false;
        }

        final PayBaseRequest request = PaymentRequest.create(context, config, info, 387);
        request.actionInfo = actions;
        request.callbackInfo = channels;
        request.mergePayment = apiVersion;
        RequestManager.getInstance().send(request, CallbackHelper.wrap(callback));
        return true;
    }
}
