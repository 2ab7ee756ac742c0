/*
 * Fetches one page of trade orders and parses it into an OrderListResponse. The flow matches
 * ConsumeOrderListRequest, with three differences. It uses action 302, the caller supplies page
 * size and index as strings, and each entry becomes an OrderItem. In each entry, OrderType must be
 * numeric and OrderSerial, Amount, StartDateTime and Channel must be non-empty, while OrderMoney
 * and ItemName are optional. A missing top-level key or one bad entry fails the whole parse.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.JsonUtils;

public final class TradeOrderRequest extends BaseRequest<OrderListResponse> {
    public String accessToken;
    public String orderType;
    public String orderTime;
    /**
     * Both paging values are Strings, so they are sent as JSON strings, not numbers as in
     * ConsumeOrderListRequest.
     */
    public String pageSize;
    public String pageIndex;

    public TradeOrderRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * All filter and paging values come from the caller; nothing is defaulted here.
     */
    public static TradeOrderRequest create(Context context, String accessToken, String orderType, String orderTime, String pageSize, String pageIndex) {
        TradeOrderRequest request = new TradeOrderRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 302;
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        // Built from scratch, so none of the base class body fields are sent. With org.json, a
        // null String field is not stored, so its key is left out of the body.
        JSONObject body = new JSONObject();
        body.put("AccessToken", this.accessToken);
        body.put("OrderType", this.orderType);
        body.put("OrderTime", this.orderTime);
        body.put("PageSize", this.pageSize);
        body.put("PageIndex", this.pageIndex);
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, OrderListResponse> result, JSONObject body) {
        // Holds the key to report if parsing fails. It switches from TotalPage to OrderList once
        // TotalPage is found, so the shared error at the end names the first key that is absent.
        String missingKey = "TotalPage";
        // Declared outside the loop and replaced on each entry; each new item is added to the list
        // before the next pass.
        OrderItem item;
        if (resultCode == 0) {
            Number totalPage;
            if ((totalPage = JsonUtils.getNumber(body, missingKey)) != null) {
                missingKey = "OrderList";
                JSONArray orders;
                if ((orders = JsonUtils.getJsonArray(body, missingKey)) != null) {
                    ArrayList<OrderItem> items = new ArrayList<>();
                    if (orders.length() > 0) {
                        int index = 0;

                        while (index < orders.length()) {
                            try {
                                JSONObject order;
                                Number type;
                                // getJSONObject throws for an element that is not an object, and
                                // that case is caught below. A null number means OrderType is
                                // absent, which fails the parse.
                                if ((type = JsonUtils.getNumber(order = orders.getJSONObject(index), "OrderType")) == null) {
                                    result.first = this.errorMessageForKey("OrderType");
                                    return false;
                                }

                                // intValue truncates; an OrderType of 2.0 becomes 2.
                                int typeValue = type.intValue();
                                String orderSerial;
                                if (TextUtils.isEmpty(orderSerial = JsonUtils.getString(order, "OrderSerial"))) {
                                    result.first = this.errorMessageForKey("OrderSerial");
                                    return false;
                                }

                                String amount;
                                if (TextUtils.isEmpty(amount = JsonUtils.getString(order, "Amount"))) {
                                    result.first = this.errorMessageForKey("Amount");
                                    return false;
                                }

                                String startDateTime;
                                if (TextUtils.isEmpty(startDateTime = JsonUtils.getString(order, "StartDateTime"))) {
                                    result.first = this.errorMessageForKey("StartDateTime");
                                    return false;
                                }

                                String channel;
                                if (TextUtils.isEmpty(channel = JsonUtils.getString(order, "Channel"))) {
                                    result.first = this.errorMessageForKey("Channel");
                                    return false;
                                }

                                // These two fields are optional and are passed on as returned,
                                // possibly null or empty.
                                String orderMoney = JsonUtils.getString(order, "OrderMoney");
                                String itemName = JsonUtils.getString(order, "ItemName");
                                item = new OrderItem(typeValue, orderSerial, amount, startDateTime, channel, orderMoney, itemName);
                                items.add(item);
                            } catch (JSONException ex) {
                                result.first = this.errorMessageForField("OrderList");
                                return false;
                            }

                            ++index;
                        }
                    }

                    // intValue truncates a fractional TotalPage. An empty OrderList still
                    // succeeds, with an empty item list.
                    result.second = new OrderListResponse(items, totalPage.intValue());
                    return true;
                }
            }

            // Reached only when TotalPage or OrderList is missing, with missingKey naming which
            // one.
            result.first = this.errorMessageForKey(missingKey);
            return false;
        } else {
            // A nonzero result code counts as parsed, with no response produced.
            return true;
        }
    }

    @Override
    public final String getChannelName() {
        // Reads cashCallUrl at call time and falls back to the base name only when it is empty.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
