/*
 * Holds one reported event: a numeric id, the moment it was created on both the monotonic clock
 * and the wall clock, the account token at that moment, and optional extra JSON. setStatus fills
 * the extra JSON with payment status, toJson converts the tag into the upload format, and
 * compareTo lets TagUploadRequest sort tags by creation time.
 */
package com.baidu.platformsdk.message;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.ServerTime;
import com.baidu.platformsdk.crypto.Base64Encoder;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TagBase implements Comparable {
    public long timestamp;
    public long startTime;
    public String accessToken;
    public String appKey;
    public int id;
    public JSONObject extend;

    public static TagBase create(int tagId) {
        return new TagBase(tagId);
    }

    public TagBase(int id) {
        this.id = id;
        // The reported TIME comes from startTime, which is monotonic, and not from timestamp.
        this.startTime = SystemClock.elapsedRealtime();
        this.timestamp = System.currentTimeMillis();
        this.accessToken = AccountSession.Holder.INSTANCE.getAccessToken();
        this.appKey = AccountSession.Holder.INSTANCE.getAppKey();
    }

    public final TagBase setStatus(PayStatus type, String desc, String payId) {
        try {
            if (extend == null) {
                extend = new JSONObject();
            }
            // StatusDesc and PayID are written before the type is checked, so they stay even when
            // the switch reaches default; null becomes an empty string.
            extend.put("StatusDesc", desc == null ? "" : desc);
            extend.put("PayID", payId == null ? "" : payId);
            int statusCode = 0;
            // Maps the status to a code: success and submit give 0, fail gives 1, cancel 2 and
            // notSupport 3; any other value leaves StatusCode unset.
            switch (type) {
                case success:
                case submit:
                    statusCode = 0;
                    break;
                case fail:
                    statusCode = 1;
                    break;
                case cancel:
                    statusCode = 2;
                    break;
                case notSupport:
                    statusCode = 3;
                    break;
                default:
                    return this;
            }
            extend.put("StatusCode", statusCode);
        } catch (JSONException ignored) {

        }
        return this;
    }

    public final JSONObject toJson(SimpleDateFormat sdf) {
        JSONObject json = new JSONObject();
        try {
            json.put("ID", String.valueOf(id));
            // startTime is converted by ServerTime.toServerTime before formatting, so TIME follows
            // the pattern and time zone of sdf.
            json.put("TIME", sdf.format(new Date(ServerTime.toServerTime(startTime))));
            if (!TextUtils.isEmpty(accessToken)) {
                json.put("AccessToken", accessToken);
            }
            if (extend != null) {
                String extendStr = extend.toString();
                if (!TextUtils.isEmpty(extendStr)) {
                    // The extra JSON is sent as Base64 of its UTF-8 text; any exception here is
                    // swallowed, and the fields already put are returned.
                    json.put("ExtendJson", Base64Encoder.encode(extendStr.getBytes("utf-8")));
                    Logger.debug();
                }
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public int compareTo(Object another) {
        // Orders tags by startTime, earliest first, so a tag started at 200 sorts before one
        // started at 500; a non-TagBase argument throws ClassCastException.
        TagBase tag = (TagBase) another;
        if (this.startTime < tag.startTime) {
            return -1;
        } else if (this.startTime == tag.startTime) {
            return 0;
        }
        return 1;
    }
}
