/*
 * Base for payment requests sent to ClientConfig.cashCallUrl. The constructor captures the current
 * access token, the chosen channel and the order, and subclasses set action, encryption type and
 * retryCount afterwards. buildBody turns those into the common order body, putting empty-string
 * placeholders for optional parts that are null, and records analytics events for voucher and coin
 * payments. onResponse passes the result to the base class, then on success uploads a one-time tag
 * the first time a payment succeeds, tracked by a stored PayBefore flag.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platform.util.ConfigReader;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.mode.SdkMode;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.ApiVersion;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PayChannels;
import com.baidu.platformsdk.utils.Analytics;

public class PayBaseRequest<T> extends BaseRequest<T> {
    public String accessToken;
    /**
     * When set, sent as a nested MergePayment object with Ver, PayID and Money; when null,
     * MergePayment is sent as "".
     */
    public ApiVersion mergePayment;
    public ChannelConfig<?> payChannel;
    public PassportInfo payOrder;
    /**
     * Starts at 0; the factory methods in subclasses assign their own value after construction.
     */
    public int retryCount;
    public PayActions actionInfo;
    public PayChannels callbackInfo;
    /**
     * Context passed to Analytics.getInstance in buildBody.
     */
    public Context analyticsContext = null;

    public PayBaseRequest(Context context, ChannelConfig<?> payChannel, PassportInfo payOrder) {
        super(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        this.retryCount = 0;
        // The token is read once, here, so a later change in the session does not reach this
        // request unless accessToken is reassigned.
        this.accessToken = AccountSession.Holder.INSTANCE.getAccessToken();
        this.payChannel = payChannel;
        this.payOrder = payOrder;
        this.analyticsContext = context;
    }

    @Override
    public JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", this.accessToken);
        // A null channel leaves PayType and PayID out completely, unlike the order fields below,
        // where CpUid still gets "".
        if(this.payChannel != null){
            json.put("PayType", this.payChannel.channelKey);
            json.put("PayID", this.payChannel.channelTag);
        }

        if(this.payOrder != null) {
            json.put("CooperatorOrderSerial", this.payOrder.cooperatorOrderSerial);
            json.put("MerchandiseName", this.payOrder.merchandiseName);
            // The numeric amounts and the rate are sent as strings through String.valueOf.
            json.put("TotalAmount", String.valueOf(this.payOrder.amountCent));
            json.put("BankAmount", String.valueOf(this.payOrder.payAmount));
            json.put("CpRate", String.valueOf(this.payOrder.exchangeRate));
            json.put("CpUid", this.payOrder.cpUid);

        }else{
            json.put("CpUid", "");
        }
        // init runs on every body build, before the uid is read from the same class.
        SchemeWhitelist.init();
        json.put("Uid", SchemeWhitelist.getUid());
        if(this.actionInfo != null){
            json.put("ActionInfo", this.actionInfo.toString());
            // A voucher payment can fire pay_voucher both here and in the channel-tag check below,
            // so one build may log the event twice; the same holds for pay_baidu_coin with
            // mergePayment.
            Analytics.getInstance(analyticsContext).onEvent("pay_voucher");
        }else {
            json.put("ActionInfo", "");
        }

        if(this.mergePayment != null){
            JSONObject mergeObj = new JSONObject();
            mergeObj.put("Ver", this.mergePayment.version);
            mergeObj.put("PayID", this.mergePayment.code);
            mergeObj.put("Money", this.mergePayment.sequence);
            json.put("MergePayment", mergeObj);
            Analytics.getInstance(analyticsContext).onEvent("pay_baidu_coin");
        }else{
            json.put("MergePayment", "");
        }
        if(callbackInfo != null){
            String callbackUrl;
            // CallbackURL is non-empty only in CALLBACK mode with a non-empty callback URL;
            // otherwise it is sent as "".
            if(ClientConfig.sdkMode == SdkMode.CALLBACK && !TextUtils.isEmpty(callbackUrl = this.callbackInfo.callbackUrl)) {
                json.put("CallbackURL", callbackUrl);
            }else{
                json.put("CallbackURL", "");
            }
            if(!TextUtils.isEmpty(callbackInfo.extInfo)){
                json.put("ExtInfo", callbackInfo.extInfo);
            }else {
                json.put("ExtInfo", "");
            }
        }else{
            json.put("CallbackURL", "");
            json.put("ExtInfo", "");
        }

        // Added only when purchaseFlag is exactly "true"; in every other case the key is absent
        // rather than "false".
        if (this.payOrder != null && "true".equals(this.payOrder.purchaseFlag)) {
            json.put("isPurchaseBaiduGoods", "true");
        }

        if (this.payChannel != null) {
            // Channel tags are compared as strings; any other tag logs no event.
            if("1101".equals(this.payChannel.channelTag)){//百度币
                Analytics.getInstance(analyticsContext).onEvent("pay_baidu_coin");
            }else if("1145".equals(this.payChannel.channelTag)){//代金券
                Analytics.getInstance(analyticsContext).onEvent("pay_voucher");
            }
        }

        return json;
    }

    @Override
    public final void onResponse(int resultCode, String message, T data) {
        // The base class sees the response first, before the success-only steps below.
        super.onResponse(resultCode, message, data);
        if (resultCode == 0) {
            if (this.retryCount != 0) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public final void run() {
                    }
                });
            }

            // The first success seen through this ConfigReader store uploads tag 75 once, then
            // sets PayBefore so that later successes skip it.
            if (!ConfigReader.getInstance(PayBaseRequest.this.context).getBoolean("PayBefore")) {
                TagManager.addTagAndUpload(PayBaseRequest.this.context, TagBase.create(75));
                ConfigReader.getInstance(PayBaseRequest.this.context).putBoolean("PayBefore", true);
            }

        }
    }

    @Override
    public final String getChannelName() {
        // Reads cashCallUrl at call time and falls back to the base name only when it is empty.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
