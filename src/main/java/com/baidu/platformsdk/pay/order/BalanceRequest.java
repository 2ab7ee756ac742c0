/*
 * Fetches the account state before checkout (action 351). create sets the token and uid but not
 * amountCent, which the caller assigns before sending. buildBody sends all three, and parseResult
 * produces a BalanceResult with the balance type, the balance in yuan and a PriceInfo. That
 * PriceInfo holds the balance in cents, the BalanceSufficient flag and the vouchers read by
 * parseVouchers. parseVouchers is static and takes any JSONArray of voucher entries.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.model.MoneyUtils;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.model.PriceInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the account state before checkout: the balance type, the Baidu-bean balance and the
 * vouchers usable for an order of amountCent.
 */
public final class BalanceRequest extends BaseRequest<BalanceResult> {
    public String accessToken;
    public String uid;
    /**
     * Order amount in cents; create leaves it at 0, so it must be assigned before buildBody runs.
     */
    public long amountCent;

    public BalanceRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static BalanceRequest create(Context context, String accessToken, String uid) {
        BalanceRequest request = new BalanceRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.action = 351;
        request.setEncryptionType(4);
        request.accessToken = accessToken;
        request.uid = uid;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", this.accessToken);
        body.put("Uid", this.uid);
        // The amount is sent as a decimal string, e.g. 990 becomes "990".
        body.put("Amount", String.valueOf(this.amountCent));
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, BalanceResult> result, JSONObject body) {
        if (resultCode != 0) {
            // A nonzero result code leaves result untouched and still returns true.
            return true;
        }
        // BalanceType is required because BalanceResult.type decides how the cashier opens;
        // without it the parse fails with the key's error.
        Number type = JsonUtils.getNumber(body, "BalanceType");
        if (type == null) {
            result.first = errorMessageForKey("BalanceType");
            return false;
        }
        String accountMoney = JsonUtils.getString(body, "AccountMoney");
        // An empty AccountMoney fails the parse the same way as a missing one.
        if (TextUtils.isEmpty(accountMoney)) {
            result.first = errorMessageForKey("AccountMoney");
            return false;
        }
        BalanceResult balance = new BalanceResult();
        balance.type = type.intValue();
        PriceInfo payInfo = new PriceInfo();
        // The try covers both the number parse and the voucher list, so a bad AccountMoney and a
        // malformed voucher entry both fail the reply with the AccountMoney field error.
        try {
            // amount keeps the parsed yuan value, and totalPriceCent holds the same value
            // converted by MoneyUtils.toCents.
            balance.amount = Double.parseDouble(accountMoney.trim());
            payInfo.totalPriceCent = MoneyUtils.toCents(balance.amount);
            payInfo.baseUnit = 100;
            payInfo.discountRate = 1.0F;
            // enabled is true only when BalanceSufficient is present and true; a missing flag
            // (null) counts as insufficient.
            payInfo.enabled = Boolean.TRUE.equals(JsonUtils.getBoolean(body, "BalanceSufficient"));
            JSONArray vouchers = JsonUtils.getJsonArray(body, "VoucherList");
            // A missing VoucherList leaves items empty instead of failing the parse.
            if (vouchers != null) {
                payInfo.items.addAll(parseVouchers(vouchers));
            }
        } catch (Exception ex) {
            result.first = errorMessageForField("AccountMoney");
            return false;
        }
        // payInfo and result.second are set only after every step above succeeded, so a failed
        // parse never publishes a partial BalanceResult.
        balance.payInfo = payInfo;
        result.second = balance;
        return true;
    }

    /**
     * Reads the voucher entries; faceValue and discount are numbers in yuan.
     */
    public static List<Voucher> parseVouchers(JSONArray array) throws JSONException {
        // Vouchers keep the array's order. An empty array gives an empty list, and a non-object
        // entry makes getJSONObject throw JSONException out of this method.
        List<Voucher> vouchers = new ArrayList<Voucher>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Voucher voucher = new Voucher();
            Number type = JsonUtils.getNumber(json, "VoucherType");
            // A missing VoucherType defaults to the amount type (1).
            voucher.type = type != null ? type.intValue() : Voucher.VoucherType.AMOUNT;
            // "1" marks an unusable voucher; a missing flag means usable.
            voucher.unusable = "1".equals(JsonUtils.getString(json, "Unusable")) ? "1" : "0";
            Number faceValue = JsonUtils.getNumber(json, "FaceValue");
            // A missing FaceValue or Discount defaults to 0.
            voucher.faceValue = faceValue != null ? faceValue.doubleValue() : 0;
            Number discount = JsonUtils.getNumber(json, "Discount");
            voucher.discount = discount != null ? discount.doubleValue() : 0;
            voucher.title = JsonUtils.getString(json, "Title");
            voucher.tag = JsonUtils.getString(json, "Tag");
            voucher.description = JsonUtils.getString(json, "Description");
            voucher.expireDate = JsonUtils.getString(json, "ExpireDate");
            voucher.expireEndFlag = JsonUtils.getString(json, "ExpireEndFlag");
            voucher.diffCondition = JsonUtils.getString(json, "DiffCondition");
            // platform is true only when IsPlatform reads as the string "1".
            voucher.platform = "1".equals(JsonUtils.getString(json, "IsPlatform"));
            String actionInfo = JsonUtils.getString(json, "ActionInfo");
            // Only a non-empty ActionInfo creates PayActions, stored as firstAction; otherwise
            // actions stays null.
            if (!TextUtils.isEmpty(actionInfo)) {
                voucher.actions = new PayActions();
                voucher.actions.firstAction = actionInfo;
            }
            vouchers.add(voucher);
        }
        return vouchers;
    }

    @Override
    public final String getChannelName() {
        // Falls back to the base class's channel name when no cash call URL is configured.
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
