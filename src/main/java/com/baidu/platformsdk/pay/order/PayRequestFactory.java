/*
 * Creates the voucher payment request (action 367) as an anonymous PayBaseRequest, so no dedicated
 * subclass is needed. The body comes from PayBaseRequest, and a successful reply's CashOrderSerial
 * becomes a VoucherResponse.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Builds the request that pays a whole order with the voucher named in the request's actions.
 */
public final class PayRequestFactory {

    public static PayBaseRequest<VoucherResponse> create(Context context, PassportInfo passport) {
        // The channel config is passed as null; only the passport is given to the base request.
        PayBaseRequest<VoucherResponse> request = new PayBaseRequest<VoucherResponse>(context, null, passport) {
            @Override
            public boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, VoucherResponse> result, JSONObject body) {
                // A nonzero result code leaves result untouched and still returns true.
                if (resultCode != 0) {
                    return true;
                }
                String serial = JsonUtils.getString(body, "CashOrderSerial");
                // A missing or empty serial fails the parse with the key's error, and no
                // VoucherResponse is set.
                if (TextUtils.isEmpty(serial)) {
                    result.first = errorMessageForKey("CashOrderSerial");
                    return false;
                }
                VoucherResponse response = new VoucherResponse();
                response.serial = serial;
                result.second = response;
                return true;
            }
        };
        request.action = 367;
        request.setEncryptionType(4);
        return request;
    }
}
