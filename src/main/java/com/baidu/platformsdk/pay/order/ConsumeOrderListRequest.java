/*
 * Fetches one page of consumption orders and parses the reply into a ConsumeOrderPage. create
 * points the request at ClientConfig.cashCallUrl, sets action 303 with a fixed page size of 20,
 * and copies the caller's filters. buildBody sends those five values as a fresh body, not the base
 * class body. On a success code, parseResult needs TotalPage and OrderList, and every entry must
 * carry nine non-empty strings. One bad entry fails the whole page, and the entries already parsed
 * are dropped.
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

/**
 * 消费订单列表请求，
 */
public final class ConsumeOrderListRequest extends BaseRequest<ConsumeOrderPage> {
    public String accessToken;
    public String orderType;
    public String orderTime;
    /**
     * Always 20 when built through create; sent as a JSON number.
     */
    public int pageSize;
    public int pageIndex;

    public ConsumeOrderListRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    /**
     * The URL is read from ClientConfig.cashCallUrl once, here. The page size is fixed and not a
     * parameter.
     */
    public static ConsumeOrderListRequest create(Context context, String accessToken, String orderType, String orderTime, int pageIndex) {
        ConsumeOrderListRequest request = new ConsumeOrderListRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.setEncryptionType(4);
        request.action = 303;
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = 20;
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
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, ConsumeOrderPage> result, JSONObject body) {
        // Holds the key to report if parsing fails. It starts as TotalPage and switches to
        // OrderList once TotalPage is found, so the shared error at the end names the first key
        // that is absent.
        String missingKey = "TotalPage";
        if (resultCode == 0) {
            Number totalPage;
            if ((totalPage = JsonUtils.getNumber(body, missingKey)) != null) {
                missingKey = "OrderList";
                JSONArray orders;
                if ((orders = JsonUtils.getJsonArray(body, missingKey)) != null) {
                    ArrayList<ConsumeOrder> orderList = new ArrayList<>();
                    // An empty OrderList still succeeds and yields a page with an empty list.
                    if (orders.length() > 0) {
                        int index = 0;

                        while (index < orders.length()) {
                            try {
                                JSONObject order;
                                String appName;
                                // getJSONObject throws JSONException when an element is not an
                                // object. That is caught below and reported as a bad OrderList
                                // field.
                                if (TextUtils.isEmpty(appName = JsonUtils.getString(order = orders.getJSONObject(index), "AppName"))) {
                                    result.first = this.errorMessageForKey("AppName");
                                    return false;
                                }

                                String orderType;
                                // The fields are checked in constructor order, and the first empty
                                // one is reported. The check that follows each assignment rejects
                                // both null and "".
                                if (TextUtils.isEmpty(orderType = JsonUtils.getString(order, "OrderType"))) {
                                    result.first = this.errorMessageForKey("OrderType");
                                    return false;
                                }

                                String cashOrderSerial;
                                if (TextUtils.isEmpty(cashOrderSerial = JsonUtils.getString(order, "CashOrderSerial"))) {
                                    result.first = this.errorMessageForKey("CashOrderSerial");
                                    return false;
                                }

                                String itemName;
                                if (TextUtils.isEmpty(itemName = JsonUtils.getString(order, "ItemName"))) {
                                    result.first = this.errorMessageForKey("ItemName");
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

                                String orderStatus;
                                if (TextUtils.isEmpty(orderStatus = JsonUtils.getString(order, "OrderStatus"))) {
                                    result.first = this.errorMessageForKey("OrderStatus");
                                    return false;
                                }

                                String stateMsg;
                                if (TextUtils.isEmpty(stateMsg = JsonUtils.getString(order, "StateMsg"))) {
                                    result.first = this.errorMessageForKey("StateMsg");
                                    return false;
                                }

                                String payName;
                                if (TextUtils.isEmpty(payName = JsonUtils.getString(order, "PayName"))) {
                                    result.first = this.errorMessageForKey("PayName");
                                    return false;
                                }

                                // Arguments are passed in the constructor's parameter order; they
                                // are all Strings, so the compiler would not catch a swap.
                                ConsumeOrder consumeOrder = new ConsumeOrder(appName, orderType, cashOrderSerial, itemName, amount, startDateTime, orderStatus, stateMsg, payName);
                                orderList.add(consumeOrder);
                            } catch (JSONException ex) {
                                result.first = this.errorMessageForField("OrderList");
                                return false;
                            }

                            ++index;
                        }
                    }

                    // intValue truncates a fractional TotalPage; for example, 3.7 becomes 3.
                    result.second = new ConsumeOrderPage(orderList, totalPage.intValue());
                    return true;
                }
            }

            // Reached only when TotalPage or OrderList is missing, with missingKey naming which
            // one.
            result.first = this.errorMessageForKey(missingKey);
            return false;
        } else {
            // A nonzero result code counts as parsed, with no page produced.
            return true;
        }
    }

    @Override
    public final String getChannelName() {
        // Reads cashCallUrl at call time and falls back to the base name only when it is empty.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
