/*
 * Builds and reads the balance query (action 352) sent before an account payment. create fills a
 * request for the cash call URL with encryption type 4, the access token and the amount. buildBody
 * sends the token and amount, and parseResult turns a successful reply into a PayStatusHolder
 * whose payInfo carries the balance and whose success flag holds NeedPassword. getChannelName
 * reports the cash call URL when one is configured.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PriceInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the account balance before an account payment of amountCent. The result's payInfo is
 * the balance; success tells whether the payment needs the pay password.
 */
public final class BalanceQueryRequest extends BaseRequest<PayStatusHolder> {
    public String accessToken;
    public long amountCent;

    public BalanceQueryRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static BalanceQueryRequest create(Context context, String accessToken, long amountCent) {
        BalanceQueryRequest request = new BalanceQueryRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.action = 352;
        request.setEncryptionType(4);
        request.accessToken = accessToken;
        request.amountCent = amountCent;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", this.accessToken);
        // The amount goes out as a decimal string of cents, e.g. 1250 is sent as "1250".
        body.put("Amount", String.valueOf(this.amountCent));
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, PayStatusHolder> result, JSONObject body) {
        // A nonzero result code leaves result untouched and still returns true; only a reply with
        // code 0 is parsed.
        if (resultCode != 0) {
            return true;
        }
        String accountMoney = JsonUtils.getString(body, "AccountMoney");
        // A missing or empty AccountMoney fails the parse with the key's error instead of being
        // read as a zero balance.
        if (TextUtils.isEmpty(accountMoney)) {
            result.first = errorMessageForKey("AccountMoney");
            return false;
        }
        PayStatusHolder holder = new PayStatusHolder();
        holder.payInfo = new PriceInfo();
        try {
            // AccountMoney is read as a decimal string; trim allows surrounding spaces, and a
            // non-number such as "abc" throws NumberFormatException and fails with the field's
            // error.
            holder.payInfo.totalPriceCent = MoneyUtils.toCents(Double.parseDouble(accountMoney.trim()));
        } catch (NumberFormatException ex) {
            result.first = errorMessageForField("AccountMoney");
            return false;
        }
        // baseUnit 100 and discountRate 1.0 describe the balance as plain money with no discount
        // applied.
        holder.payInfo.baseUnit = 100;
        holder.payInfo.discountRate = 1.0F;
        // Boolean.TRUE.equals makes a missing NeedPassword (null) count as false.
        holder.success = Boolean.TRUE.equals(JsonUtils.getBoolean(body, "NeedPassword"));
        result.second = holder;
        return true;
    }

    @Override
    public final String getChannelName() {
        // Falls back to the base class's channel name when no cash call URL is configured.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
