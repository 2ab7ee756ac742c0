/*
 * Builds the periodic online-time report. It sends the access token and a foreground flag to the
 * game call URL with encryption type 4 and action 15. On result 0 the reply's OnlineTime goes to
 * AccountSession, but only when quitDialog is true.
 */
package com.baidu.platformsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.utils.AppInfo;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineTimeRequest extends BaseRequest<Void>
{

    /**
     * Sent unchanged as AccessToken; create sets it.
     */
    public String accessToken;

    public OnlineTimeRequest(Context context, String url, ProtocolContext protocolContext)
    {
        super(context, url, protocolContext);
    }

    public static OnlineTimeRequest create(Context context, String accessToken)
    {
        OnlineTimeRequest r = new OnlineTimeRequest(context, ClientConfig.gameCallUrl, ProtocolContext.getInstance());
        r.setEncryptionType(4);
        r.action = 15;
        r.accessToken = accessToken;
        return r;
    }

    @Override
    public final String getChannelName()
    {
        if (!TextUtils.isEmpty(ClientConfig.gameCallUrl))
        {
            return ClientConfig.gameCallUrl;
        }

        return super.getChannelName();
    }

    @Override
    public final JSONObject buildBody(ProtocolContext context) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        // Foreground is 1 only when the screen is on and this app's package owns the top task;
        // otherwise it is 0.
        boolean screenOn = AppInfo.isScreenOn(this.context) && KeepAliveAlarm.isAppForeground(this.context);
        json.put("Foreground", screenOn ? 1 : 0);
        return json;
    }

    @Override
    public final boolean parseResult(ProtocolContext context, int resultCode, Pair<String, Void> result, JSONObject content)
    {
        super.parseResult(context, resultCode, result, content);

        if (resultCode == 0)
        {
            Number onlineTime = JsonUtils.getNumber(content, "OnlineTime");
            Boolean quitDialog = JsonUtils.getBoolean(content, "quitDialog");

            // Both keys must be present and quitDialog must be true. For example, OnlineTime 120
            // with quitDialog false stores nothing.
            if (onlineTime != null && quitDialog != null && quitDialog)
            {
                AccountSession.Holder.INSTANCE.setOnlineTime(onlineTime.longValue());
            }

            result.first = "ok";
        }

        // Returns true for every result code; result.first is set to "ok" only on 0.
        return true;
    }
}
