/*
 * Builds a WeChat plugin pay request. The static create sets action 386, encryption type 4 and
 * zero retries, and stores three version strings. buildBody adds those strings to the base body.
 * parseResult copies the order fields from the response JSON into a WeixinWalletOrder and places
 * it in result.second.
 */
package com.baidu.platformsdk.pay.channel.webview;

import android.content.Context;

import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.pay.order.PayBaseRequest;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinPlugInRequest extends PayBaseRequest<WeixinWalletOrder> {
    /**
     * The three versions go into the body under fixed keys; with org.json, a null value leaves its
     * key out.
     */
    public String pluginSdkVersion;
    public String pluginVersion;
    public String weixinVersion;

    public WeixinPlugInRequest(Context context, ChannelConfig<?> config, PassportInfo params) {
        super(context, config, params);
    }

    @Override
    public JSONObject buildBody(ProtocolContext context) throws JSONException {
        // Adds to the base request body rather than replacing it, so the common fields stay.
        JSONObject json = super.buildBody(context);
        json.put("WeiXinPlugInSDKVersion", pluginSdkVersion);
        json.put("WeiXinPlugInVersion", pluginVersion);
        json.put("WeiXinVersion", weixinVersion);
        return json;
    }

    public static WeixinPlugInRequest create(Context context, ChannelConfig<?> config, PassportInfo params,
                                             String pluginSdkVersion, String pluginVersion, String weixinVersion)
    {
        WeixinPlugInRequest request = new WeixinPlugInRequest(context, config, params);
        request.action = 386;
        request.setEncryptionType(4);
        // A retry count of 0 means the request is sent once.
        request.retryCount = 0;
        request.pluginSdkVersion = pluginSdkVersion;
        request.pluginVersion = pluginVersion;
        request.weixinVersion = weixinVersion;
        return request;
    }

    @Override
    public boolean parseResult(ProtocolContext context,
                               int resultCode,
                               Pair<String, WeixinWalletOrder> result,
                               JSONObject json)
    {
        String serial = JsonUtils.getString(json, "CashOrderSerial");
        String parameter = JsonUtils.getString(json, "Parameter");
        String upgradeUrl = JsonUtils.getString(json, "UpgradeUrl");
        Number upgradeVersion = JsonUtils.getNumber(json, "UpgradeVersion");
        Boolean isH5 = JsonUtils.getBoolean(json, "isH5");
        WeixinWalletOrder order = new WeixinWalletOrder();
        order.serial = serial;
        order.parameter = parameter;
        order.upgradeUrl = upgradeUrl;
        order.isH5 = isH5;
        // UpgradeVersion is copied only when present; otherwise the order keeps 0.
        if (upgradeVersion != null) {
            order.upgradeVersion = upgradeVersion.intValue();
        }
        result.second = order;
        // Reports success for any body it reads; the outcome is judged by the result code.
        return true;
    }
}
