package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay announcements of the pay config (action 371): each has a content, an optional link and
 * an optional BeginTime/EndTime window in server milliseconds.
 */
public final class AnnouncementInfo {
    public final List<NoticeItem> items = new ArrayList<NoticeItem>();
    public final List<long[]> windows = new ArrayList<long[]>();

    /**
     * Returns null when the body has no AnnouncementList or an entry cannot be read.
     */
    public static AnnouncementInfo parse(JSONObject json) {
        JSONArray list = JsonUtils.getJsonArray(json, "AnnouncementList");
        if (list == null) {
            return null;
        }
        AnnouncementInfo info = new AnnouncementInfo();
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String content = JsonUtils.getString(entry, "Content");
                if (content == null) {
                    return null;
                }
                Number begin = JsonUtils.getNumber(entry, "BeginTime");
                Number end = JsonUtils.getNumber(entry, "EndTime");
                info.items.add(new NoticeItem(content, JsonUtils.getString(entry, "Link")));
                info.windows.add(new long[] {begin != null ? begin.longValue() : Long.MIN_VALUE,
                        end != null ? end.longValue() : Long.MAX_VALUE});
            }
        } catch (JSONException ex) {
            return null;
        }
        return info;
    }

    /**
     * The announcements whose window contains serverTime.
     */
    public final List<NoticeItem> resolve(long serverTime) {
        List<NoticeItem> current = new ArrayList<NoticeItem>();
        for (int i = 0; i < items.size(); i++) {
            long[] window = windows.get(i);
            if (serverTime >= window[0] && serverTime <= window[1]) {
                current.add(items.get(i));
            }
        }
        return current;
    }
}
