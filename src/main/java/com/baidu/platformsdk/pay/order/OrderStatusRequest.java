/*
 * Queries the status of one order (action 355) by its cash order serial. create sets the token and
 * serial, and buildBody sends them. parseResult requires OrderStatus and fills a PaymentRecord
 * with the status, serial, pay name, state message, activity name and server time. Every field
 * other than the status is optional.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the status of one order: 0 pending, 1 paid, 2 failed.
 */
public final class OrderStatusRequest extends BaseRequest<PaymentRecord> {
    public String accessToken;
    public String orderNo;

    public OrderStatusRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static OrderStatusRequest create(Context context, String accessToken, String orderNo) {
        OrderStatusRequest request = new OrderStatusRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.action = 355;
        request.setEncryptionType(4);
        request.accessToken = accessToken;
        request.orderNo = orderNo;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", this.accessToken);
        // orderNo is sent under the CashOrderSerial key.
        body.put("CashOrderSerial", this.orderNo);
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, PaymentRecord> result, JSONObject body) {
        if (resultCode != 0) {
            // A nonzero result code leaves result untouched and still returns true.
            return true;
        }
        Number status = JsonUtils.getNumber(body, "OrderStatus");
        // Only OrderStatus is required; without it the reply fails with the key's error.
        if (status == null) {
            result.first = errorMessageForKey("OrderStatus");
            return false;
        }
        PaymentRecord record = new PaymentRecord();
        record.status = status.intValue();
        // The serial and pay name are stored as read and may be null when absent.
        record.orderSerial = JsonUtils.getString(body, "CashOrderSerial");
        record.payChannel = JsonUtils.getString(body, "PayName");
        // StateMsg is the text shown with the result, ActivityName the promotion the order took part in.
        record.jumpUrl = JsonUtils.getString(body, "StateMsg");
        record.extra = JsonUtils.getString(body, "ActivityName");
        Number time = JsonUtils.getNumber(body, "ServerTime");
        // A missing ServerTime gives a timestamp of 0.
        record.timestamp = time != null ? time.longValue() : 0L;
        result.second = record;
        return true;
    }

    @Override
    public final String getChannelName() {
        // Falls back to the base class's channel name when no cash call URL is configured.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
