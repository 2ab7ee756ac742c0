/*
 * Parses a JSON array string into the non-empty PayChannelId values of its entries and keeps them
 * in payChannelIds in array order.
 */
package com.baidu.platformsdk.pay.checkout.notice.activity;

import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于解析支付渠道id
 *
 */
public final class ChannelIdParser {

    /**
     * 支付渠道
     */
    public List<String> payChannelIds;

    public ChannelIdParser(String result) {
        parseChannelIds(result);
    }
    
    /*
     * 解析支付渠道JSON
     */
    private void parseChannelIds(String result) {
        // payChannelIds stays null for empty input or for text that is not a JSON array; a valid
        // array always yields a list, possibly empty.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONArray supportPayWay = new JSONArray(result);
            if (JSONObject.NULL.equals(supportPayWay)) {
                return;
            }
            
            payChannelIds = new ArrayList<String>();
            
            for (int i = 0; i < supportPayWay.length(); ++i) {
                JSONObject object = supportPayWay.optJSONObject(i);
                String bankId = JsonUtils.getString(object, "PayChannelId");
                // Example: an array holding one entry with PayChannelId "A" and one empty object
                // gives the list ["A"].
                if (TextUtils.isEmpty(bankId)) {
                    continue;
                }
                payChannelIds.add(bankId);
            }
        } catch (JSONException e) {
            return;
        }
    }
}
