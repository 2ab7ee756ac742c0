/*
 * Requests the account's pay notices and pay actions (action 361). parseResult reads NoticeList
 * into NoticeItems and ActionList into a PayActions with up to three action slots. Both lists are
 * optional. getChannelName reports the cash call URL when one is configured.
 */
package com.baidu.platformsdk.pay.order;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.config.BaseRequest;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.config.Pair;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for the account's pay notices and the actions to send with its payments. Actions come as
 * {ActionType, ActionInfo} entries, the form PayActions.toString sends them in.
 */
public final class NoticeRequest extends BaseRequest<NoticeResponse> {
    public String accessToken;

    public NoticeRequest(Context context, String url, ProtocolContext protocolContext) {
        super(context, url, protocolContext);
    }

    public static NoticeRequest create(Context context, String accessToken) {
        NoticeRequest request = new NoticeRequest(context, ClientConfig.cashCallUrl, ProtocolContext.getInstance());
        request.action = 361;
        request.setEncryptionType(4);
        request.accessToken = accessToken;
        return request;
    }

    @Override
    public final JSONObject buildBody(ProtocolContext protocolContext) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", this.accessToken);
        return body;
    }

    @Override
    public final boolean parseResult(ProtocolContext protocolContext, int resultCode, Pair<String, NoticeResponse> result, JSONObject body) {
        if (resultCode != 0) {
            // A nonzero result code leaves result untouched and still returns true.
            return true;
        }
        NoticeResponse response = new NoticeResponse();
        // On success notices is a non-null list, empty when NoticeList is absent.
        response.notices = new ArrayList<NoticeItem>();
        try {
            JSONArray notices = JsonUtils.getJsonArray(body, "NoticeList");
            // The null check in the loop condition skips a missing list without failing; the same
            // pattern is used for ActionList below.
            for (int i = 0; notices != null && i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                // Content and Link are stored as read and may be null.
                response.notices.add(new NoticeItem(JsonUtils.getString(notice, "Content"),
                        JsonUtils.getString(notice, "Link")));
            }
            JSONArray actions = JsonUtils.getJsonArray(body, "ActionList");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                String info = JsonUtils.getString(action, "ActionInfo");
                // Entries without ActionInfo are skipped, so payActions stays null when no entry
                // has one.
                if (TextUtils.isEmpty(info)) {
                    continue;
                }
                if (response.payActions == null) {
                    response.payActions = new PayActions();
                }
                // ActionType "1" always goes to firstAction, and a later "1" replaces an earlier
                // one. Other entries fill secondAction first and then thirdAction, and each
                // further one overwrites thirdAction. Example: with types 2, 3, 4, secondAction
                // holds the first entry and thirdAction the last.
                if ("1".equals(JsonUtils.getString(action, "ActionType"))) {
                    response.payActions.firstAction = info;
                } else if (response.payActions.secondAction == null) {
                    response.payActions.secondAction = info;
                } else {
                    response.payActions.thirdAction = info;
                }
            }
        } catch (JSONException ex) {
            // A malformed entry in either list fails the whole reply with the NoticeList field
            // error, even when the bad entry is in ActionList.
            result.first = errorMessageForField("NoticeList");
            return false;
        }
        result.second = response;
        return true;
    }

    @Override
    public final String getChannelName() {
        return !TextUtils.isEmpty(ClientConfig.cashCallUrl) ? ClientConfig.cashCallUrl : super.getChannelName();
    }
}
