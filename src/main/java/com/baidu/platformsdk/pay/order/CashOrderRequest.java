/*
 * Builds the cash order request with a fixed action, encryption type and retry count. Its reply
 * parsing is exposed as a static helper so other PayBaseRequest types whose reply is a cash order
 * can reuse it. A reply only succeeds when both CashOrderSerial and JumpURL are non-empty;
 * otherwise the error message names the first missing key.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.pay.model.PassportInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

public final class CashOrderRequest extends PayBaseRequest<CashOrderResult> {

    public CashOrderRequest(Context context, ChannelConfig<?> config, PassportInfo passport) {
        super(context, config, passport);
    }

    public static CashOrderRequest create(Context context, ChannelConfig<?> config, PassportInfo passport) {
        CashOrderRequest request = new CashOrderRequest(context, config, passport);
        // These settings are applied only by create, so a request built with the constructor alone
        // does not have them.
        request.action = 354;
        request.setEncryptionType(4);
        request.retryCount = 7;
        return request;
    }

    @Override
    public final boolean parseResult(ProtocolContext context, int code, Pair<String, CashOrderResult> result, JSONObject json) {
        return parseCashOrder(this, code, result, json);
    }

    /**
     * Reads the order reply (CashOrderSerial and JumpURL); shared by the requests whose reply is a
     * cash order.
     */
    public static boolean parseCashOrder(PayBaseRequest<?> request, int code, Pair<String, CashOrderResult> result, JSONObject json) {
        // A non-zero code returns true and leaves result untouched, so the code itself carries the
        // outcome.
        if (code != 0) {
            return true;
        }

        // key of the first missing field, reported in the error message
        String errorKey = "CashOrderSerial";
        String cashOrderSerial = JsonUtils.getString(json, "CashOrderSerial");
        if (!TextUtils.isEmpty(cashOrderSerial)) {
            errorKey = "JumpURL";
            String jumpURL = JsonUtils.getString(json, "JumpURL");
            if (!TextUtils.isEmpty(jumpURL)) {
                CashOrderResult resultObj = new CashOrderResult();
                resultObj.cashOrderSerial = cashOrderSerial;
                resultObj.jumpUrl = jumpURL;
                result.second = resultObj;
                return true;
            }
        }
        // For example, a reply with a CashOrderSerial but an empty JumpURL reports the error for
        // "JumpURL".
        result.first = request.errorMessageForKey(errorKey);
        return false;
    }
}
